package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.global.GlobalConstants;

/**
 * Shows one photo of the gallery. The "url" extra is a path relative to the server (the big
 * picture's pics_big_url). A tap on the photo or back closes the screen; PersonalInfoActivity
 * started it for result with request code 0.
 */
public class PhotoViewer extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		String url = getIntent().getStringExtra("url");
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(GlobalConstants.SERVER_URL + url, iv_photo, options);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
