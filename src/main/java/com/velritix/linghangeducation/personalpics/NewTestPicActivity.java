package com.velritix.linghangeducation.personalpics;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery upload for the personal pictures: opens the system picker for one or more images,
 * copies each picked picture into a file in the cache folder, hands the files to
 * UpLoadPics.upLoad and closes. Cancelling the picker just closes.
 */
public class NewTestPicActivity extends Activity {
	private static final int PICK_PICS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK_PICS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PICS && resultCode == RESULT_OK && data != null) {
			// Several pictures come back in the clip data, a single one as the data Uri.
			List<Uri> uris = new ArrayList<>();
			ClipData clipData = data.getClipData();
			if (clipData != null) {
				for (int i = 0; i < clipData.getItemCount(); i++) {
					uris.add(clipData.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			List<File> pics = new ArrayList<>();
			try {
				for (int i = 0; i < uris.size(); i++) {
					pics.add(copyToCache(uris.get(i), i));
				}
				UpLoadPics.upLoad(getApplicationContext(), pics);
			} catch (IOException e) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/**
	 * Copies the picture behind a content Uri into cache/pic_<time>_<index>.jpg.
	 */
	private File copyToCache(Uri uri, int index) throws IOException {
		File file = new File(getCacheDir(), "pic_" + System.currentTimeMillis() + "_" + index + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no stream for " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return file;
	}
}
