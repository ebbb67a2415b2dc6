/*
 * Static helpers: locating and creating media folders on external storage and listing their mp3
 * files, regular-expression checks that classify a spoken request, and stripping command words
 * before name matching. They also split long text into 500-character pieces and compare texts by
 * their longest common substring, which getMaxSubString supplies to the players' name matching and
 * to isRepeatText.
 */
package com.obdebex.robot.util;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	private final static int SPLI_TEXT_LENGTH = 500;
	
	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
	
	public static String[] listDirectory() {
		File root = getExternalStorageDirectory();
		return root.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				File file = new File(dir, filename);
				return (file.isDirectory() && !file.isHidden());
			}
		});
	}
	
	/**
	 * 获取预定义目录的File对象
	 * @return
	 */
	public static File getMusicFolder(String filename) {
		File file = new File(getExternalStorageDirectory(), filename);
		if (!file.exists()) {
			// mkdir creates only this last folder level under external storage.
			file.mkdir();
		}
		return file;
	}
	
	/**
	 * 获取预定义目录的File对象
	 * @return
	 */
	public static File getStroyFolder(String filename) {
		File file = new File(getExternalStorageDirectory(), filename);
		if (!file.exists()) {
			file.mkdir();
		}
		return file;
	}
	
	public static String[] findMusics(File path) {
		return path.list(new FilenameFilter() {	
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".mp3");
			}
		});
	}
	
	public static String[] findStories(File path) {
		// Stories use the same .mp3 filter as music.
		return findMusics(path);
	}
	
	/**
	 * 识别文本里如包含"图灵机器人"，替换成指定的文本
	 * @param text 识别后返回客户端的文本
	 * @param replace 要替换成的文本
	 * @return
	 */
	public static String replaceKeyWord(String text, String replace) {
		if (text.contains("图灵机器人")) {
			// replace goes through replaceAll, so $ and \ in it are read as group references and
			// escapes.
			text = text.replaceAll("图灵机器人", replace);
		}
		return text;
	}
	
	/**
	 * 识别用户是否问机器人的名字
	 * @param text
	 * @return
	 */
	public static boolean isRecongnizeWhoAreYou(String text) {
		Pattern pattern = Pattern.compile(".*(是|叫).*(谁|名字|哪个).*");
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
	
	public static String regMusic(String text) {
		// "唱一首小星星" becomes "小星星", since 唱 and 一首 are removed.
		return text.replaceAll("(唱|放|播|首|(一首)|曲|(一曲)|歌)", "");
	}
	
	public static boolean isRecognizePlayMusic(String text){
		// A play verb must come before a song word, so "放首歌" matches but "歌放" does not.
		Pattern pattern = Pattern.compile(".*(唱|放|播).*(首|曲|歌).*");
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
	
	public static String regStory(String text) {
		return text.replaceAll("(讲|一个|个|故|事)", "");
	}
	
	public static boolean isRecognizeStory(String text){
		Pattern pattern = Pattern.compile(".*(故).*(事).*");
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
	
	public static boolean isLongText(String text){
		return text.length() > SPLI_TEXT_LENGTH ? true : false;
	}
	
	public static String[] splitText(String text){
		int textLength = text.length();
		// Ceiling division: 1201 characters give pieces [0,500), [500,1000) and [1000,1201); empty
		// text gives an empty array.
		int splitLength = textLength / SPLI_TEXT_LENGTH;
		
		if( textLength%SPLI_TEXT_LENGTH != 0 ){
			splitLength++;
		}
		
		String result[] = new String[splitLength];
		
		int istart = 0, iend = 0;
		for( int i = 0; i < splitLength; i++){
			istart = i*SPLI_TEXT_LENGTH;
			iend = istart+SPLI_TEXT_LENGTH;
			//超出范围的返回整个文本本身的长度
			if( iend > textLength ){
				iend = textLength;
			}
			result[i] = text.substring(istart,iend);
		}
		
		return result;
	}
	
	/**
	 * 获取两个字符串的最大子串
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static String getMaxSubString(String str1, String str2) {
		// On equal lengths str2 counts as the longer one. Windows run from the whole shorter
		// string downward, sliding left to right, so the first hit is the leftmost longest common
		// substring; "abcde" and "xbcdy" give "bcd".
		String maxStr = str1.length() > str2.length() ? str1 : str2;
		String minStr = str1.length() > str2.length() ? str2 : str1;
		for (int i = 0; i < minStr.length(); i++) {
			int start = 0;
			for (int x = i, y = minStr.length() - x; y <= minStr.length(); y++, start++) {
				if (maxStr.contains(minStr.substring(start, y))) {
					return minStr.substring(start, y);
				}
			}
		}
		return "";
	}
	
	/**
	 * 检测客户端文本是否与图灵应答里的文本相同或相似如说1951年5月1日 和 今日是1951年5月1日
	 * @param responseText
	 * @param orgText
	 * @return
	 */
	public static boolean isRepeatText(String responseText, String orgText) {
		if (responseText.equals(orgText)) {
			return true;
		}
		
		int respLength = responseText.length();
		int orgLength = orgText.length();
		//假设客户端文本比图灵应答返回的文本多6个字符以上则不相似
		if (Math.abs(respLength - orgLength) > 6) {
			return false;
		}
		
		String subStr = getMaxSubString(responseText, orgText);
		int textLength = Math.min(respLength, orgLength);
		//假设两个文本的最大子串比最小文本多的字符超过两个则不相似
		if (textLength - subStr.length() > 2) {
			return false;
		}
		
		return true;
	}
}
