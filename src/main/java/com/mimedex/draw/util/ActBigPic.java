/*
 * Shows a set of image URLs from the launching intent as swipeable pages with a row of dots
 * beneath. onCreate reads the URL array and start index and builds one dot per URL. It then hands
 * the array to ImagePagerAdapter, whose pages load through the shared ImageLoader with a spinner
 * and a fade-in. GuidePageChangeListener keeps curPos in step with the visible page and redraws
 * the dots. Once a page's image has loaded, its save button appears, and tapping it writes the
 * shown bitmap as a JPEG under ConstantDraw.FILE_PATH.
 */
package com.mimedex.draw.util;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.library.ActBase;
import com.mimedex.draw.R;
import com.mimedex.draw.constant.ConstantDraw;
import com.mimedex.framework.util.BLTToast;
import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.library.util.ExtendedViewPager;
import com.mimedex.library.util.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 多图切换界面
 * 
 */
public class ActBigPic extends ActBase {

	/**
	 * Display settings passed to every displayImage call; they are built in onCreate before the
	 * adapter is attached.
	 */
	private DisplayImageOptions options;

	private String[] imageUrls;

	private ExtendedViewPager pager;

	private LinearLayout ll;
	/**
	 * Holds one dot per URL in the same order as imageUrls, so refreshDots can reach a dot by page
	 * position.
	 */
	private ArrayList<ImageView> ivList;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ProgressDialog myDialog = null;

	/**
	 * Set by the save handler of whichever page was tapped; all pages share this field and
	 * fileName.
	 */
	private Bitmap bitmap;

	private String fileName;
	private int curPos;// 当前图片的下标

	private String TAG = "ActBigPic";

	/**
	 * 初始化控件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bigpic);

		Bundle bundle = getIntent().getExtras();
		// The extras must carry the URL array, because initDots reads its length before the
		// adapter's own null check is ever reached.
		imageUrls = bundle.getStringArray(ConstantBlt.BIGPICS);
		int pagerPosition = bundle.getInt(ConstantBlt.BIGPICS_POSITON, 0);

		initDots();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.ic_launcher).cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).build();

		pager = (ExtendedViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(new GuidePageChangeListener());
		// The start item is set only after the adapter is attached, so the pager already knows its
		// pages when it moves to that index.
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(pagerPosition);
		curPos = pagerPosition;
	}

	/**
	 * 初始化底部滑点
	 */
	private void initDots() {

		ll = (LinearLayout) findViewById(R.id.ll);

		ivList = new ArrayList<ImageView>();

		// Adds the dots to the layout in URL order, each with the launcher icon.
		for (int i = 0; i < imageUrls.length; i++) {

			ImageView iv = new ImageView(this);
			iv.setImageResource(R.mipmap.ic_launcher);
			ll.addView(iv);
			ivList.add(iv);
		}

		ivList.get(curPos).setImageResource(R.mipmap.ic_launcher);
	}

	/**
	 * 当ViewPager 改变时 刷新滑点
	 */
	private void refreshDots(int pos) {
		// Visits every dot by index; pos is the page just chosen in onPageSelected.
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView iv = ivList.get(i);

			if (i == pos) {
				iv.setImageResource(R.mipmap.ic_launcher);
			} else {
				iv.setImageResource(R.mipmap.ic_launcher);
			}
		}
	}

	@Override
	protected void onStop() {
		// Halts pending work of the loader before the activity stops; it is the singleton from
		// getInstance, so every user of it shares that loader.
		imageLoader.stop();
		super.onStop();
	}

	/**
	 * 当ViewPager滑动时 更改滑点
	 * 
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			// Records the new page before redrawing the dots, so curPos always names the visible
			// image.
			curPos = arg0;
			refreshDots(arg0);
		}

	}

	/**
	 * 用于为ViewPager提供View的adapter
	 * 
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {

			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {

			// A null array yields an empty pager here instead of an exception.
			return images == null ? 0 : images.length;
		}

		@Override
		public Object instantiateItem(View view, int position) {

			// Each page gets a fresh layout that is both added to the container and returned as
			// the page key, which is why isViewFromObject compares with equals and destroyItem
			// removes the object directly.
			View imageLayout = inflater.inflate(R.layout.act_bigpic_item, null);

			final TouchImageView imageView = (TouchImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			final TextView tvDownload = (TextView) imageLayout
					.findViewById(R.id.tv_downloadpic);
			// Stays hidden until onLoadingComplete shows it, so saving is offered only once an
			// image is on screen.
			tvDownload.setVisibility(View.GONE);

			tvDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A null drawable means nothing is shown, and the tap then does nothing.
					Drawable d = imageView.getDrawable();
					if (d != null) {

						bitmap = ((BitmapDrawable) d).getBitmap();
						if (bitmap != null) {
							// The name comes from the click time in milliseconds, so two taps in
							// the same millisecond resolve to the same path, which the exists
							// check below catches.
							fileName = System.currentTimeMillis() + ".jpg";
							myDialog = ProgressDialog
									.show(instance, "保存图片", "图片正在保存中，请稍等...",
											true);
							File myCaptureFile = new File(ConstantDraw.FILE_PATH
									+ fileName);

							// An existing file is left untouched, and the dialog is closed before
							// returning so it does not stay on screen.
							if (myCaptureFile.exists()) {
								myDialog.dismiss();
								BLTToast.showToast(instance,
										"图片已经存在~" + myCaptureFile.getAbsolutePath());
								return;
							}

							// try-with-resources closes the stream on both success and failure;
							// quality 100 keeps the most JPEG detail.
							try (BufferedOutputStream bos = new BufferedOutputStream(
										new FileOutputStream(myCaptureFile))) {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
										bos);
								bos.flush();
							} catch (Exception e) {

								// Any write failure closes the dialog and shows the failure toast
								// in place of the success one.
								e.printStackTrace();
								myDialog.dismiss();
								BLTToast.showToast(instance, "图片保存失败~");
								return;
							}

							myDialog.dismiss();

							BLTToast.showToast(instance,
									"成功保存到：" + myCaptureFile.getAbsolutePath());

						}
					}
				}
			});
			// Loads this page's URL into the zoom view; the listener below drives the spinner and
			// reveals the save button.
			imageLoader.displayImage(images[position], imageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

							String message = "";
							Toast.makeText(ActBigPic.this, message,
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
							// A failed load shows the platform delete icon where the image would
							// be.
							imageView
									.setImageResource(android.R.drawable.ic_delete);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							spinner.setVisibility(View.GONE);

							Animation anim = AnimationUtils.loadAnimation(
									ActBigPic.this, R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();

							imageView.setZoom(1);
							tvDownload.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {	
		}
	}

}
