/*
 * Robolectric tests of the Talk screen's replies to understanding results. Each case queues the
 * JSON the service returns next, says the words, and checks the last two chat lines and the spoken
 * text. speechEnds between cases lets the reply finish so the robot listens again. Further tests
 * cover the robot's own name, weather rows and their icons, long answers cut into 500-character
 * segments, failures that listen again without a reply, and the welcome back after a pause.
 */
package com.obdebex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Shadows;

public class TalkTest extends RobotTestBase {

	/** The user's words, then the robot's reply, at the end of the chat, and the reply spoken. */
	private void assertExchange(String words, String reply) {
		int size = lines().size();
		// subList(size - 2, size) needs at least two lines, and the greeting plus an exchange
		// always provide them.
		assertEquals(Arrays.asList("我：" + words, "机器人：" + reply), lines().subList(size - 2, size));
		assertEquals(reply, lastSpoken());
	}

	@Test
	public void eachServiceAnswersThenListeningResumes() throws Exception {
		launchListening();
		// Each case gives the words, the JSON and the expected reply. Music lists only the first
		// five of six tracks, as singer and name, each followed by a newline. Air quality joins
		// its lines with CRLF, with none after the last.
		String[][] cases = {
			{"长城有多长", "{'rc':0,'operation':'ANSWER','service':'baike','text':'长城有多长','answer':{'type':'T','text':'长城全长两万一千多公里'}}",
				"长城全长两万一千多公里"},
			{"红烧肉怎么做", "{'rc':0,'service':'cookbook','text':'红烧肉怎么做','data':{'result':[{'ingredient':'五花肉'}]}}",
				"已为您找到菜谱！"},
			{"我想听刘德华", "{'rc':0,'service':'music','text':'我想听刘德华','semantic':{'slots':{'artist':'刘德华'}},'data':{'result':["
				+ "{'singer':'刘德华','name':'冰雨'},{'singer':'刘德华','name':'忘情水'},{'singer':'刘德华','name':'练习'},"
				+ "{'singer':'刘德华','name':'笨小孩'},{'singer':'刘德华','name':'中国人'},{'singer':'刘德华','name':'男人哭吧不是罪'}]}}",
				"刘德华 冰雨\n刘德华 忘情水\n刘德华 练习\n刘德华 笨小孩\n刘德华 中国人\n"},
			{"北京空气质量", "{'rc':0,'service':'pm25','text':'北京空气质量','data':{'result':["
				+ "{'area':'北京','subArea':'东城','quality':'良'},{'area':'北京','subArea':'西城','quality':'优'}]}}",
				"东城 空气质量:良\r\n西城 空气质量:优"},
			{"明天去上海的航班", "{'rc':0,'service':'filght','text':'明天去上海的航班','semantic':{'slots':{'endLoc':{'city':'上海'}}}}",
				"已为您查找到航班"},
			// no tracks found
			{"我想听刘德华", "{'rc':0,'service':'music','text':'我想听刘德华'}", "抱歉，没有找到音乐"},
			// an rc other than 0 and 4, or none, is an understanding that failed
			{"今天天气", "{'rc':3,'text':'今天天气'}", activity.getString(R.string.parse_error)},
			{"明天天气", "{'text':'明天天气'}", activity.getString(R.string.parse_error)},
			// a service it doesn't know speaks the words back; being a repeat, they go to the chat
			// APIs, which are down here, so the words are said back
			{"给妈妈打电话", "{'rc':0,'service':'telephone','text':'给妈妈打电话'}", "给妈妈打电话"},
		};
		for (String[] c : cases) {
			answer(c[1]);
			int size = lines().size();
			say(c[0]);
			// awaitLines waits for the two new lines, because a repeated reply comes back from a
			// background request.
			awaitLines(size + 2);
			assertExchange(c[0], c[2]);
			speechEnds();
		}
		say("");
	}

	@Test
	public void whoAreYouGetsOwnName() {
		launchListening();
		answer("{'rc':0,'operation':'ANSWER','service':'chat','text':'你叫什么名字','answer':{'text':'我是一个会聊天的机器人呀'}}");
		say("你叫什么名字");
		// The chat service's own answer is replaced by the my_name string.
		assertExchange("你叫什么名字", activity.getString(R.string.my_name));
	}

	@Test
	public void weatherShowsItsListInTheChat() {
		launchListening();
		answer("{'rc':0,'service':'weather','text':'北京天气怎么样','data':{'result':["
				+ "{'city':'北京','date':'12月17日','weather':'晴','tempRange':'-5℃~3℃'},"
				+ "{'city':'北京','date':'12月18日','weather':'小雨','tempRange':'0℃~6℃'},"
				+ "{'date':'12月19日','weather':'雨夹雪'},{'date':'12月20日','weather':'雷阵雨'}]}}");
		say("北京天气怎么样");
		// Each day is the date, the city when given, the weather and the range, each followed by a
		// space and the day ended by a newline and space. The 19th has no city or range, which
		// leaves only a trailing space.
		assertEquals("12月17日 北京 晴 -5℃~3℃\n 12月18日 北京 小雨 0℃~6℃\n 12月19日 雨夹雪 \n 12月20日 雷阵雨 \n ", lastSpoken());
		assertEquals("天气", lastLine());

		ListView msgList = (ListView) activity.findViewById(R.id.msg_list);
		// Adapter position size - 1 is the weather row, the last line of the chat.
		View row = msgList.getAdapter().getView(lines().size() - 1, null, msgList);
		ListView weathers = (ListView) row.findViewById(R.id.list_content);
		assertEquals(4, weathers.getAdapter().getCount());
		View day = weathers.getAdapter().getView(1, null, weathers);
		assertEquals("12月18日", ((TextView) day.findViewById(R.id.timedate)).getText().toString());
		assertEquals("北京", ((TextView) day.findViewById(R.id.city)).getText().toString());
		TextView weather = (TextView) day.findViewById(R.id.weather_icon);
		assertEquals("小雨", weather.getText().toString());
		assertNotNull(weather.getCompoundDrawables()[0]);
		// 小雨 gets the spit_icon drawable at its left. The two days after it get the snow-and-rain
		// and lightning icons.
		assertEquals(R.drawable.spit_icon, Shadows.shadowOf(weather.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals("0℃~6℃", ((TextView) day.findViewById(R.id.temp_range)).getText().toString());
		int[] icons = {R.drawable.snow_and_rain_icon, R.drawable.lightning_icon};
		for (int i = 0; i < icons.length; i++) {
			weather = (TextView) weathers.getAdapter().getView(2 + i, null, weathers).findViewById(R.id.weather_icon);
			assertEquals(icons[i], Shadows.shadowOf(weather.getCompoundDrawables()[0]).getCreatedFromResId());
		}
		speechEnds();
		say("");
	}

	@Test
	public void longAnswerIsSpokenAndShownInSegments() {
		launchListening();
		// 1,100 characters make three segments of 500, 500 and 100. Each segment is shown and
		// spoken only after the previous one's speech ends.
		String text = "一二三四五六七八九十".repeat(110);
		answer("{'rc':0,'operation':'ANSWER','service':'baike','text':'讲讲长城','answer':{'text':'" + text + "'}}");
		say("讲讲长城");
		for (int start = 0; start < text.length(); start += 500) {
			String segment = text.substring(start, Math.min(start + 500, text.length()));
			assertEquals("机器人：" + segment, lastLine());
			assertEquals(segment, lastSpoken());
			speechEnds();
		}
		// The greeting, the question and three segments make five lines.
		assertEquals(5, lines().size());
		say("");
	}

	@Test
	public void understandingWithoutReplyListensAgain() {
		launchListening();
		// an answer without its answer object
		answer("{'rc':0,'operation':'ANSWER','service':'baike','text':'长城有多长'}");
		say("长城有多长");
		// the service fails, as with no network
		TextUnderstander.failNext(new SpeechError(20001, "无有效的网络连接"));
		say("今天天气");
		say("");
		// Only the two user lines follow the greeting, because neither exchange added a robot
		// line.
		assertEquals(Arrays.asList("我：长城有多长", "我：今天天气"), lines().subList(1, lines().size()));
	}

	@Test
	public void emptyRecognitionListensAgain() {
		launchListening();
		// Empty recognitions add no line and the robot keeps listening, so only the greeting
		// remains.
		say("");
		say("");
		assertEquals(1, lines().size());
	}

	@Test
	public void backFromBackgroundWelcomes() {
		launchListening();
		// A pause followed by a resume adds a welcome-back line, which is also spoken.
		controller.pause().resume();
		String welcome = activity.getString(R.string.welcome_back);
		assertEquals("机器人：" + welcome, lastLine());
		assertEquals(welcome, lastSpoken());
		speechEnds();
		say("");
	}
}
