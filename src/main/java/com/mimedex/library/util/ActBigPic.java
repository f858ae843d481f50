/*
 * Full-screen gallery Activity built from the launching intent's extras: a URL array, a start
 * index and a flag for save buttons. A ViewPager pages through the images while a row of dot
 * ImageViews marks the current page. An accelerometer listener turns device tilt into an angle in
 * btnDegree. When the tilt bucket changes it forces the adapter to rebuild every page, so each
 * reloaded bitmap is turned by that angle. Each page loads through the shared ImageLoader and may
 * then offer a button that writes the shown bitmap to a JPEG file.
 */
package com.mimedex.library.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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

import com.mimedex.framework.util.BLTToast;
import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.library.ActBase;
import com.mimedex.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ActBigPic extends ActBase {
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private ExtendedViewPager pager;
    private ImagePagerAdapter pagerAdapter;
    private DisplayImageOptions options;

    private String[] imageUrls;
    private SensorManager mManager;
    private Sensor mSensor;
    private SensorEventListener mListener;
    private ProgressDialog myDialog = null;

    private String TAG = "ActBigPic";
    private Bitmap bitmap;
    private String fileName;
    /**
     * Whether each page shows its save button after loading; onCreate overwrites it from the
     * extra, and an absent key gives false.
     */
    private boolean isBtnsVisible = true;
    /**
     * Angle in degrees applied to each newly loaded bitmap; written by the sensor listener and
     * read in onLoadingComplete.
     */
    private float btnDegree = 0f;
    /**
     * Tilt bucket (0, 90, 180 or 270), used only to detect a change that should rebuild the pages.
     */
    private int degree = 0;
    private LinearLayout ll;
    /**
     * Index of the page on screen; set from the start index and afterwards by onPageSelected.
     */
    private int curPos;
    private ArrayList<ImageView> ivList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bigpic);

        // The intent must carry extras holding the URL array, otherwise bundle or imageUrls is
        // null and the setup below throws.
        Bundle bundle = getIntent().getExtras();
        imageUrls = bundle.getStringArray(ConstantBlt.BIGPICS);// 大图数组
        int pagerPosition = bundle.getInt(ConstantBlt.BIGPICS_POSITON, 0);// 当前点击的是哪个位置
        isBtnsVisible = bundle.getBoolean("isBtnsVisible");

        // curPos still holds its default 0 here, so the first dot is the one marked; refreshDots
        // moves the mark when onPageSelected fires.
        initDots();

        // 初始配置
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher).cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // The options above show the launcher icon for an empty URL and keep downloads in the disk
        // cache. The page listener keeps curPos and the dots in step with swipes.
        pager = (ExtendedViewPager) findViewById(R.id.pager);
        pager.setOnPageChangeListener(new GuidePageChangeListener());
        // 初始化适配器
        pagerAdapter = new ImagePagerAdapter(imageUrls);
        pager.setAdapter(pagerAdapter);
        // 设置ViewPager滚动到指定的位置
        pager.setCurrentItem(pagerPosition);
        curPos = pagerPosition;

        initSensor(pager);

    }

    /**
     * Adds one unselected dot per URL to ll and keeps the dots in ivList in URL order, so a list
     * index equals a page index; it needs at least one URL for the get below.
     */
    private void initDots() {
        ll = (LinearLayout) findViewById(R.id.ll);
        ivList = new ArrayList<ImageView>();

        for (int i = 0; i < imageUrls.length; i++) {
            ImageView iv = new ImageView(this);

            iv.setImageResource(R.drawable.icon_bigpic_selectnot);
            ll.addView(iv);

            ivList.add(iv);
        }

        ivList.get(curPos).setImageResource(R.drawable.icon_bigpic_select);
    }

    /**
     * pos must be below imageUrls.length, since ivList holds exactly that many dots.
     */
    private void refreshDots(int pos) {
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView iv = ivList.get(i);

            if (i == pos) {
                iv.setImageResource(R.drawable.icon_bigpic_select);
            } else {
                iv.setImageResource(R.drawable.icon_bigpic_selectnot);
            }
        }
    }

    @Override
    protected void onStop() {
        // Halts the ImageLoader's pending loads once the screen is hidden.
        imageLoader.stop();
        super.onStop();
    }

    // 获取系统加速度传感器服务
    private void initSensor(View v) {
        // Accelerometer values are in m/s², so the ±5 thresholds below are met once about half of
        // gravity lies along an axis.
        mManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {// 重写onSensorChanged方法
                float x = event.values[0];
                float y = event.values[1];

                // x is tested before y, so a device tilted past 5 on both axes takes an x branch;
                // for example x = 7, y = 6 gives degree 0 and btnDegree 90.
                int degreetemp = degree;
                // A device lying flat (neither axis beyond ±5) keeps both degree and btnDegree, so
                // new pages turn as the ones already shown.

                if (x > 5) {// 当设备右翻时
                    degree = 0;
                    btnDegree = 90;
                } else if (x < -5) {// 当设备左翻时
                    degree = 180;
                    btnDegree = -90;
                } else if (y > 5) {
                    degree = 90;
                    btnDegree = 0;
                } else if (y < -5) {
                    degree = 270;
                    btnDegree = 180;
                }

                // Only a bucket change rebuilds pages. Because getItemPosition returns
                // POSITION_NONE, notifyDataSetChanged destroys and re-instantiates every page,
                // which reloads its image with the new btnDegree.
                if (degreetemp != degree) {
                    pagerAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // onPause removes this listener and onResume adds it back.
        mManager.registerListener(mListener, mSensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mManager != null) {
            mManager.registerListener(mListener, mSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mManager != null) {
            mManager.unregisterListener(mListener);
        }
    }

    /**
     * ViewPager切换事件监听器
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            curPos = arg0;
            refreshDots(curPos);
        }
    }

    /**
     * 定义ImagePagerAdapter适配器Pager
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        /**
         * Pages are removed here and built from scratch in instantiateItem; nothing is recycled.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // A null URL array gives zero pages instead of throwing.
            return images == null ? 0 : images.length;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Each page is a newly inflated layout with a TouchImageView, a spinner and a save
            // button that stays hidden until the image has loaded.
            View imageLayout = inflater.inflate(R.layout.act_bigpic_item, null);
            final TouchImageView imageView = (TouchImageView) imageLayout
                    .findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout
                    .findViewById(R.id.loading);

            final TextView tvDownload = (TextView) imageLayout
                    .findViewById(R.id.tv_downloadpic);
            tvDownload.setVisibility(View.GONE);
            tvDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saves the bitmap the view holds now, which after a rotation in
                    // onLoadingComplete is the turned copy, not the downloaded original.
                    Drawable d = imageView.getDrawable();
                    if (d != null) {
                        bitmap = ((BitmapDrawable) d).getBitmap();

                        if (bitmap == null) {
                            return;
                        }

                        File myCaptureFile = null;

                        // The name is the current time in milliseconds, such as 1400000000000.jpg,
                        // so two saves within one millisecond map to the same file and the second
                        // reports that it exists.
                        fileName = System.currentTimeMillis() + ".jpg";

                        myDialog = ProgressDialog.show(instance, "保存图片",
                                "图片正在保存中，请稍等...", true);
                        // FILE_PATH is joined as it is, so it must end with a separator, and the
                        // directory must already exist for the FileOutputStream to open.
                        myCaptureFile = new File(ConstantBlt.FILE_PATH + fileName);
                        if (myCaptureFile.exists()) {
                            myDialog.dismiss();
                            BLTToast.showToast(instance, "图片已经存在~"
                                    + myCaptureFile.getAbsolutePath());

                        } else {
                            // try-with-resources closes the stream on both the success and the
                            // failure path; compress writes JPEG at quality 100, the highest.
                            try (BufferedOutputStream bos = new BufferedOutputStream(
                                        new FileOutputStream(myCaptureFile))) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG,
                                        100, bos);
                                bos.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                                myDialog.dismiss();
                                BLTToast.showToast(instance, "图片保存失败~");
                                return;
                            }
                            myDialog.dismiss();
                            BLTToast.showToast(instance, "成功保存到："
                                    + myCaptureFile.getAbsolutePath());
                        }
                    }
                }
            });

            // The listener drives this page's spinner, its rotation and its save button.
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
                            imageView
                                    .setImageResource(android.R.drawable.ic_delete);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            if (loadedImage != null) {

                                // Rotation happens only while the spinner is visible, as set by
                                // onLoadingStarted, and only for a non-empty bitmap. createBitmap
                                // sizes the copy to the turned bounds, so at 90 degrees a 400x300
                                // image becomes 300x400.
                                if (spinner.getVisibility() == View.VISIBLE
                                        && loadedImage.getWidth() > 0
                                        && loadedImage.getHeight() > 0) {
                                    Matrix m = new Matrix();
                                    m.setRotate(btnDegree); // 旋转btnDegree度
                                    Bitmap bitmap = Bitmap.createBitmap(
                                            loadedImage, 0, 0,
                                            loadedImage.getWidth(),
                                            loadedImage.getHeight(), m, true);// 重新生成图片
                                    imageView.setImageBitmap(bitmap);
                                }

                                spinner.setVisibility(View.GONE);
                                Animation anim = AnimationUtils.loadAnimation(
                                        ActBigPic.this, R.anim.fade_in);
                                imageView.setAnimation(anim);
                                anim.start();
                                // 重置缩放
                                imageView.setZoom(1);

                                // The save button appears only after a successful load, and only
                                // when the launcher asked for buttons.
                                if (isBtnsVisible) {
                                    tvDownload.setVisibility(View.VISIBLE);
                                } else {
                                    tvDownload.setVisibility(View.GONE);
                                }


                            }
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
            // Each page object is its own root view, so equality matches them.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping
            // them.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it gets.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

}
