/*
 * Follows an uncertified agent, user 4, from AgentSettingActivity through
 * RealnameCertificationActivity and back. Each of the three photo slots goes through the same
 * choice sheet, gallery result and crop result. Each slot gets a bitmap whose width, 10, 20 or 30,
 * identifies it. After submitting, user 4's record must hold agent_is_through 1 and the trimmed
 * name. It must also hold three image paths whose served pictures have those widths, in slot
 * order. Pausing and resuming the tab then shows the pending label, which opens
 * RenzhengingActivity.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.global.GlobalConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Real-name certification with three photos; afterwards the tab shows it pending. */
@RunWith(RobolectricTestRunner.class)
public class RealnameCertificationActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anUncertifiedAgentSendsThreeOwnPhotosAndThenSeesThatItIsPending() throws Exception {
		Backend backend = TestBackend.start();
		TestBackend.logIn("13900000004");
		ActivityController<AgentSettingActivity> tab = Robolectric.buildActivity(AgentSettingActivity.class).setup();
		Activity setting = tab.get();
		// The test takes the hidden agent view as the sign that the uncertified profile has
		// loaded.
		TestBackend.waitFor(() -> setting.findViewById(R.id.agent).getVisibility() == View.GONE);
		assertEquals("未认证", text(setting, R.id.tv_unauthorized));
		setting.findViewById(R.id.tv_unauthorized).performClick();
		Intent next = next(setting, RealnameCertificationActivity.class);
		Activity certify = Robolectric.buildActivity(RealnameCertificationActivity.class, next).setup().get();

		// The order matters: slot i gets a bitmap 10 * (i + 1) wide, and the check after
		// submitting matches field i to that same width.
		int[] slots = { R.id.iv_personal_headimg, R.id.iv_personal_headimg1, R.id.iv_personal_headimg2 };
		for (int i = 0; i < slots.length; i++) {
			certify.findViewById(slots[i]).performClick();
			((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1)
					.performClick();
			IntentForResult pick = shadowOf(certify).getNextStartedActivityForResult();
			// Each pick needs its own file name, because TemporaryFolder.newFile throws on a name
			// it has already created.
			File picked = folder.newFile("id" + i + ".png");
			Files.write(picked.toPath(), new byte[] { (byte) i });
			shadowOf(certify).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			IntentForResult crop = shadowOf(certify).getNextStartedActivityForResult();
			// Slot 0 gets width 10, slot 1 width 20 and slot 2 width 30, so the three uploads can
			// be told apart.
			Bitmap photo = Bitmap.createBitmap(10 * (i + 1), 10, Bitmap.Config.ARGB_8888);
			shadowOf(certify).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		}
		// the crops stay in the app's own folders, out of the shared storage other apps read
		File shared = Environment.getExternalStorageDirectory();
		// If the external storage directory does not exist, the count is 0. Otherwise no .png may
		// sit directly in it.
		assertEquals(0, shared.exists() ? shared.list((dir, file) -> file.endsWith(".png")).length : 0);
		((EditText) certify.findViewById(R.id.et_name)).setText(" 陈杰 ");
		certify.findViewById(R.id.btn_ok).performClick();
		// A successful submit finishes the screen, and only then is the toast and the record read.
		TestBackend.waitFor(() -> certify.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> me = backend.find("users", "id", "4");
		assertEquals("1", me.get("agent_is_through"));
		assertEquals("陈杰", me.get("agent_ldentityid_username"));
		String[] fields = { "agent_ldentityid_people", "agent_ldentityid_positive", "agent_ldentityid_counter" };
		for (int i = 0; i < fields.length; i++) {
			// Each stored path is relative to SERVER_URL. Downloading and decoding it must give
			// its slot's width, which shows no two photos were swapped.
			assertEquals(10 * (i + 1), widthOf(GlobalConstants.SERVER_URL + me.get(fields[i])));
		}

		// Pausing and resuming runs the tab's resume path again, after which the label must read
		// pending.
		tab.pause().resume();
		TestBackend.waitFor(() -> "认证中".equals(text(setting, R.id.tv_unauthorized)));
		setting.findViewById(R.id.tv_unauthorized).performClick();
		next = next(setting, RenzhengingActivity.class);
		Activity pending = Robolectric.buildActivity(RenzhengingActivity.class, next).setup().get();
		assertEquals("认证反馈", text(pending, R.id.titleMiddle));
	}

	/** The width of the picture that the backend serves at the address. */
	private static int widthOf(String address) throws Exception {
		// The whole body is read into memory before decoding. ImageIO.read returns null for bytes
		// it cannot decode, so a reply that is not an image ends the test with an exception.
		try (InputStream in = new URL(address).openStream()) {
			return ImageIO.read(new ByteArrayInputStream(in.readAllBytes())).getWidth();
		}
	}
}
