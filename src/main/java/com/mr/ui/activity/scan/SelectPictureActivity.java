/*
 * Shows the device's images in a grid led by a camera tile, and returns the chosen image's file
 * path to the caller. loadImages fills the images list from the MediaStore during initViews, and
 * GridAdapter draws that list shifted by one position so that slot 0 can hold the camera entry.
 * Tapping a thumbnail finishes the screen at once. The camera route first stores the target path
 * in picturePath inside createImageUri, and finishes only when onActivityResult sees RESULT_OK.
 * Both routes finish with result code 1 and put the path under the extra key
 * intent_selected_picture.
 */
package com.mr.ui.activity.scan;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syrilix.okpayment.android.R;
import com.bumptech.glide.Glide;
import com.mr.ui.base.CommonBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends CommonBaseActivity{
	
	private GridView gridView;
	/**
	 * Request code for the camera capture. onActivityResult does not check it; it looks only at
	 * resultCode and picturePath.
	 */
	protected static final int TAKE_PHOTO = 520;
	private GridAdapter adapter;
	private ContentResolver contentResolver = null;
	public List<GalleryItem> images = new ArrayList<GalleryItem>();
	
	public class ViewHolder{
		ImageView imageView;
	}
	/**
	 * Absolute path of the file the camera is told to write. It stays null until createImageUri
	 * succeeds, and onActivityResult returns nothing while it is null.
	 */
	private String picturePath = null;
	
	class GalleryItem {
		String path;
		public GalleryItem(String path) {
			this.path = path;
        }
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_picture);
	}

	@Override
	protected void initExtras() {
		initBackButton();
		setTitleRes(R.string.title_gallery);
	}

	@Override
	protected void initViews() {
		contentResolver = getContentResolver();
		gridView = (GridView) findViewById(R.id.gridview);
		
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		loadImages();
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void handleMessage2(Message msg) {

	}
	
	/**
	 * 拍照获取图片
	 */
	protected void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * 创建用来存储图片的文件
	 */
	protected Uri createImageUri() {
		Uri uri = null;
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScanPhotos");
		// If the directory neither exists nor can be created, the Uri stays null and picturePath
		// keeps its previous value.
		if (dir.exists() || dir.mkdirs()) {
			File file = new File(dir.getPath() + File.separator + "IMG_" + com.mr.utils.MaskUtils.currentTime() + ".jpg");
			picturePath = file.getAbsolutePath();
			uri = Uri.fromFile(file);
		}
		return uri;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == Activity.RESULT_OK && picturePath!=null) {
			Intent intent = new Intent();
			intent.putExtra("intent_selected_picture", picturePath);
			setResult(1, intent);
			finish();
		}
	};

	private void loadImages() {
		final String[] columns = { Media.DATA };
		// Only the file-path column is read, sorted newest first by date added, so the grid opens
		// with the latest image right after the camera tile.
		Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, columns, "",
				null, Media.DATE_ADDED + " DESC");
		if(cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(Media.DATA);
			do {
				String path = cursor.getString(columnIndex);
				images.add(new GalleryItem(path));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	
	class GridAdapter extends BaseAdapter {
		private GridAdapter() {
		}

		@Override
		public int getCount() {
			// One extra slot is reserved for the camera tile: with 3 images the grid shows 4
			// cells, and position 2 maps to images.get(1).
			return images.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.grid_item_picture, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position==0){//第一个位置为拍照入口
				holder.imageView.setImageResource(R.drawable.pickphotos_to_camera_normal);
				// The click listener is set on every bind, not only on inflate, because a recycled
				// view may still carry the other kind of listener.
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						takePhoto();
					}
				});
			}else{//选择图像
				final GalleryItem item=images.get(position-1);
				Glide.with(context).load("file://"+item.path).centerCrop().crossFade().into(holder.imageView);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("intent_selected_picture", item.path);
							setResult(1, intent);
							finish();
						}
					});
			}
			return convertView;
		}
	}
	
}
