/*
 * Unit tests of the JSON parsers: ParserUtils for the understanding service's result and for
 * dictation, and TuringService for chat replies and their lists. Each input is written with single
 * quotes, which json turns into double ones. Each test checks the fields read back, including what
 * a failed or partial parse leaves behind in a reused result or service.
 */
package com.obdebex.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obdebex.robot.entity.Answer;
import com.obdebex.robot.entity.VoiceUnderstanderResult;
import com.obdebex.robot.turing.News;
import com.obdebex.robot.turing.Train;
import com.obdebex.robot.turing.TuringService;
import com.obdebex.robot.util.ParserUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

	private static String json(String text) {
		// This works only while the text holds no apostrophe of its own.
		return text.replace('\'', '"');
	}

	@Test
	public void understanderResultAndItsAnswer() {
		VoiceUnderstanderResult result = new VoiceUnderstanderResult();
		// The input has webPage but no semantic, so the first is set and the second stays null.
		ParserUtils.parseUnderstanderResult(json("{'rc':0,'operation':'ANSWER','service':'baike','text':'长城有多长',"
				+ "'answer':{'type':'T','text':'两万一千多公里'},'webPage':{'url':'http://example.com/a'}}"), result);
		assertEquals(0, result.getResponseCode());
		assertEquals("baike", result.getService());
		assertEquals("ANSWER", result.getOperation());
		assertEquals("长城有多长", result.getUserInputText());
		assertNotNull(result.getWebPage());
		assertNull(result.getSemantic());
		Answer answer = result.getAnswerParseResult();
		assertEquals("T", answer.type);
		assertEquals("两万一千多公里", answer.text);
		// An answer without a url field reads as an empty string, not null.
		assertEquals("", answer.url);

		// a result that fails to parse leaves nothing of the previous one
		ParserUtils.parseUnderstanderResult("not json", result);
		// Unparseable text sets the code to -1 and clears the answer parsed into the same object
		// before.
		assertEquals(-1, result.getResponseCode());
		assertNull(result.getAnswerParseResult());
		// Valid JSON without rc also gives -1 rather than 0, even though it has text and an
		// answer.
		ParserUtils.parseUnderstanderResult(json("{'text':'长城有多长','answer':{'text':'两万一千多公里'}}"), result);
		assertEquals(-1, result.getResponseCode());
	}

	@Test
	public void dictationJoinsFirstCandidateOfEachWord() {
		// Only the first candidate of each word counts: 金天 is dropped and the three first words
		// join with nothing between them.
		assertEquals("今天天气怎么样", ParserUtils.parseIatResult(json("{'sn':1,'ls':true,'ws':["
				+ "{'cw':[{'w':'今天'},{'w':'金天'}]},{'cw':[{'w':'天气'}]},{'cw':[{'w':'怎么样'}]}]}")));
		// a word without candidates ends the parse with what came before it
		assertEquals("今天", ParserUtils.parseIatResult(json("{'sn':2,'ws':[{'cw':[{'w':'今天'}]},{'bg':0},{'cw':[{'w':'天气'}]}]}")));
	}

	@Test
	public void turingAnswersAndTheirLists() throws Exception {
		TuringService service = new TuringService();
		// The list's second element is the string 'x', not an object, and is skipped, so one news
		// item comes back. Its icon and detailurl land in iconUrl and detailUrl.
		service.parseResponseJson(new JSONObject(json("{'code':302000,'text':'已为您找到新闻','list':["
				+ "{'article':'新年音乐会','source':'新闻网','icon':'http://example.com/i','detailurl':'http://example.com/d'},'x']}")));
		assertEquals(302000, service.getCode());
		List<News> news = service.getNews();
		assertEquals(1, news.size());
		assertEquals("新年音乐会", news.get(0).article);
		assertEquals("http://example.com/i", news.get(0).iconUrl);
		assertEquals("http://example.com/d", news.get(0).detailUrl);

		// reset comes between replies, so each parse starts from an empty service.
		service.reset();
		service.parseResponseJson(new JSONObject(json("{'code':305000,'text':'已为您找到列车','list':["
				+ "{'trainnum':'G1','start':'北京','terminal':'上海','starttime':'09:00','endtime':'13:28'}]}")));
		List<Train> trains = service.getTrains();
		assertEquals("G1", trains.get(0).trainNum);
		assertEquals("上海", trains.get(0).terminal);
		assertEquals("13:28", trains.get(0).endTime);

		service.reset();
		service.parseResponseJson(new JSONObject(json("{'code':100000,'text':'你好'}")));
		// A reply with code 100000 and no list leaves getNews null, not empty, and keeps the text.
		assertNull(service.getNews());
		assertEquals("你好", service.getText());

		// a reply of a list's code without its list has an empty list
		service.reset();
		service.parseResponseJson(new JSONObject(json("{'code':302000,'text':'没有找到新闻'}")));
		assertEquals(0, service.getNews().size());
		// Parsed without a reset after the news reply, this still gives empty lists, not null,
		// from the trains getter and the other list getters checked here.
		service.parseResponseJson(new JSONObject(json("{'code':305000,'text':'没有找到'}")));
		assertEquals(0, service.getTrains().size());
		assertEquals(0, service.getFilights().size());
		assertEquals(0, service.getCookBooks().size());
		assertEquals(0, service.getSongs().size());
	}
}
