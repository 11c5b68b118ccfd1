/*
 * Checks the data classes against the shapes a reply can take. Gson fills GetEmploymentData from a
 * reply that holds a banner list, and the result can be written with Java serialization, as
 * passing it in an Intent requires. The convertJSONObject readers of the banner, employment and
 * major beans accept numbers where strings are kept and turn a JSON null into null.
 */
package com.velritix.linghangeducation.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data classes read a server's reply as it comes and pass through an Intent. */
@RunWith(RobolectricTestRunner.class)
public class DataBeansTest {

	@Test
	public void anEmploymentReplySerializesWithItsBanners() throws Exception {
		GetEmploymentData reply = new Gson().fromJson(
				"{\"data\":{\"message_count\":\"2\",\"fouce_list\":[{\"id\":\"1\",\"title\":\"就业\"}]}}",
				GetEmploymentData.class);
		// writeObject throws NotSerializableException if any object it reaches is not
		// Serializable, so the nested banner list must serialize too.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply);
	}

	@Test
	public void numbersAndNullsInABannerOrAnEntryAreRead() {
		// mix_id arrives as the number 7 and is read back as the string "7"; the null pics_url
		// stays null.
		HomeIndexBannerInfo banner = HomeIndexBannerInfo.convertJSONObject("{\"pics_url\":null,\"mix_id\":7,\"type\":\"1\"}");
		assertNull(banner.getPics_url());
		assertEquals("7", banner.getMix_id());
		assertEquals("1", banner.getType());
		HomeemploymentBean entry = HomeemploymentBean.convertJSONObject("{\"id\":3,\"title\":\"招聘\",\"content\":null}");
		assertEquals("3", entry.getId());
		assertEquals("招聘", entry.getTitle());
		assertNull(entry.getContent());
		// Only the id is checked; the null path must not stop the read.
		assertEquals("4", HomemajorBean.convertJSONObject("{\"id\":4,\"path\":null}").getId());
	}
}
