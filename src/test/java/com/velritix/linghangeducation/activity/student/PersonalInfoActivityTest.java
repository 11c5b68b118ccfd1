/*
 * Tests the student's photo grid, PersonalInfoActivity, against the backend's pics table for user
 * 1, which starts with three photos. The first test opens one photo in PhotoViewer, deletes one by
 * long press and adds one through NewTestPicActivity. It then reads the uploaded bytes back over
 * HTTP from the URL in the backend.url property. The second test takes a camera photo, recreates
 * the activity while the camera result is pending, and delivers the result to the new instance.
 * The Media provider answers the platform's media-store call for that file. picsids reads the
 * photo ids straight from the backend for the list comparisons.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.personalpics.NewTestPicActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's photos: listed, viewed, deleted and added from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	private Backend backend;

	@Before
	public void logIn() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void photosAreListedViewedDeletedAndAdded() throws Exception {
		Activity setting = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_personal_pics).performClick();
		Intent started = next(setting, PersonalInfoActivity.class);
		Activity photos = Robolectric.buildActivity(PersonalInfoActivity.class, started).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.gv_userimgs);
		// Grid children only exist once a loaded adapter has been laid out, so both are waited on.
		TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);

		// one opens in the viewer, which a tap closes
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		IntentForResult view = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(PhotoViewer.class.getName(), view.intent.getComponent().getClassName());
		assertEquals("/Uploads/seed_pic_2.png", view.intent.getStringExtra("url"));
		Activity viewer = Robolectric.buildActivity(PhotoViewer.class, view.intent).setup().get();
		viewer.findViewById(R.id.iv_photo).performClick();
		assertTrue(viewer.isFinishing());
		// The viewer finishes with no data, so RESULT_CANCELED and null are delivered.
		shadowOf(photos).receiveResult(view.intent, Activity.RESULT_CANCELED, null);

		// a long press shows the delete button of that photo
		View first = grid.getChildAt(0);
		// The long-click listener is called directly for position 0, which shows that row's delete
		// button.
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
		first.findViewById(R.id.btn_shanchu).performClick();
		TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting position 0 removed picsid 1 from the backend, leaving 2 and 3.
		assertEquals(Arrays.asList("2", "3"), picsids());
		assertEquals(2, grid.getAdapter().getCount());

		// the gallery: NewTestPicActivity picks a file and UpLoadPics sends it, then the grid reloads
		photos.findViewById(R.id.titleRight).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
		// The second item of the dialog leads to the gallery picker activity.
		Intent gallery = next(photos, NewTestPicActivity.class);
		Activity picker = Robolectric.buildActivity(NewTestPicActivity.class, gallery).setup().get();
		// NewTestPicActivity starts a chooser at once. A result holding a file Uri makes it finish
		// and send the file.
		IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
		File picture = new File(picker.getCacheDir(), "beach.jpg");
		Files.write(picture.toPath(), "a small picture".getBytes("UTF-8"));
		shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(picker.isFinishing());
		// The grid reloads to three photos, and the new one is stored as picsid 7.
		TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("2", "3", "7"), picsids());
		String path = (String) backend.find("pics", "picsid", "7").get("pics_big_url");
		// The stored path is joined to the backend's base URL. The bytes served back must equal
		// the text written to the file.
		try (InputStream in = new URL(System.getProperty("backend.url") + path).openStream()) {
			assertEquals("a small picture", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedIsUploaded() throws Exception {
		// Registers Media under the media-store authority so the camera path's call reaches it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
		Activity photos = controller.get();
		TestBackend.waitFor(() -> ((GridView) photos.findViewById(R.id.gv_userimgs)).getChildCount() == 3);
		photos.findViewById(R.id.titleRight).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
		// The first dialog item starts the camera with EXTRA_OUTPUT naming a file. The test writes
		// that file itself, including any missing parent directories.
		IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), "a photo".getBytes("UTF-8"));

		// the screen is recreated while the camera is in front
		controller.recreate();
		// The result goes to the recreated instance with no data intent, so the upload depends on
		// what the new instance restores.
		shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		TestBackend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was deleted here, so photo 7 joins all three starting photos.
		assertEquals(Arrays.asList("1", "2", "3", "7"), picsids());
		TestBackend.settle();
	}

	/**
	 * The device's media store, which the platform asks for a Uri of the camera's output file
	 * when the app targets an old SDK; here the file's own Uri.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Answers any method by returning a file Uri for the path passed in arg, under
		 * EXTRA_STREAM; method and extras are ignored.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider be set up.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The other operations return null or zero; only call is used.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Ids come in the order the backend's where returns its rows. Backend.str turns each picsid
	 * into a string to compare with string lists.
	 */
	private List<String> picsids() {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> pic : backend.where("pics", "user_id", "1")) {
			ids.add(Backend.str(pic.get("picsid")));
		}
		return ids;
	}
}
