/*
 * Replays a saved drawing stroke by stroke on a DrawPathView, then offers a bottom menu for
 * feedback, recommending the app, rating, replaying, sharing a screenshot and recording the replay
 * as an animated GIF. onCreate loads one draw_path row by the intent's "id" and parses its data
 * either as a DrawPathList JSON or as separate x and y lists, then sends req. onReply handles
 * codes 1 and 2, which match the codes given to req and reqGif. For a GIF, reqGif replays onto the
 * half-size viewGif while recordMove saves frames into alBmp, and onReply code 2 encodes those
 * files on a background thread. Generated images are cached by path in preferences, so later
 * shares reuse the file while it still exists.
 */
package com.mimedex.draw.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.library.ActBase;
import com.mimedex.draw.R;
import com.mimedex.draw.constant.ConstantDraw;
import com.mimedex.draw.greendao.draw_path;
import com.mimedex.draw.greendao.draw_pathDao;
import com.mimedex.draw.model.DrawPath;
import com.mimedex.draw.model.DrawPathList;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.mimedex.draw.sdk.utils.FeedBackUitl;
import com.mimedex.draw.sdk.utils.ShareUtil;
import com.mimedex.draw.util.PhotoUtil;
import com.mimedex.framework.util.BLTAPPDo;
import com.mimedex.framework.util.BLTAPPRequest;
import com.mimedex.framework.util.BLTFileUtil;
import com.mimedex.framework.util.BLTJumpUtil;
import com.mimedex.framework.util.BLTPreference;
import com.mimedex.framework.util.BLTToast;
import com.mimedex.framework.util.BLTViewUtil;
import com.mimedex.framework.util.BarCodeUtil;
import com.mimedex.framework.util.DaoUtil;
import com.mimedex.framework.util.GetFileSizeUtil;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActShowPic extends ActBase{

	/**
	 * Milliseconds slept after each move in showPic. A tap on the view sets it to 0 so the rest of
	 * the replay draws at once, and tv_resume restores DRAW_TIME_DEFAULT.
	 */
	private int DRAW_TIME = 20; // 绘图时的速度 越大速度越慢
	private int DRAW_TIME_DEFAULT = 20; // 绘图时的速度 越大速度越慢
	private DrawPathView view;
	private BLTAPPRequest req;
	/**
	 * True when the data is one DrawPathList JSON, false for the split x/y format.
	 * showPic(DrawPathView) uses it to pick the overload.
	 */
	private boolean isDrawPath = true;
	private String id;
	private DrawPathView viewGif;
	private LinearLayout llGif;
	private BLTAPPRequest reqGif;
	/**
	 * Set by tv_savegif and cleared by req's toRequest, so an ordinary replay never captures
	 * frames. onReply code 2 encodes only while it is true.
	 */
	private boolean isRecording = false; // 是否在录制gif
	private LinearLayout llMenu;
	private TextView tv_gif_share;
	private ArrayList<DrawPath> alDrawpath;
	private ArrayList<ArrayList<Double>> arrx;
	private ArrayList<ArrayList<Double>> arry;
	private ProgressDialog gifWaitDlg;
	/**
	 * Scale base for stored coordinates, which are on a 0–1000 scale of the width. req sets it to
	 * the screen width and reqGif to viewGif's width, and the split-format overload resets it to
	 * the target view's width.
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_showpic);
		initTitleBar("");
		isOpenLeftFinish = true;
		tv_gif_share = (TextView) findViewById(R.id.tv_gif_share);
		llGif = (LinearLayout) findViewById(R.id.ll_gif);
		llMenu = (LinearLayout) findViewById(R.id.ll_menu);
		llMenu.setVisibility(View.GONE);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tvRight.setText("更多");
		tvRight.setTextColor(Color.BLACK);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llGif.getVisibility() != View.VISIBLE) {

					setMenuVisible(true);
				}
			}
		});
		// Code 1: waits a second, turns recording off, scales to the full screen width and replays
		// on the main view.
		req = new BLTAPPRequest(instance, 1) {

			@Override
			public Object toRequest() {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				isRecording = false;
				screenWidth = BLTViewUtil.getScreenWidth(instance);
				showPic(view);
				return null;
			}
		};
		// Code 2: scales to viewGif's measured width, so the half-size recording view gets a
		// proportionally smaller drawing. isRecording stays as tv_savegif left it.
		reqGif = new BLTAPPRequest(instance, 2) {

			@Override
			public Object toRequest() {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				screenWidth = viewGif.getWidth();
				showPic(viewGif);
				return null;
			}
		};
		// 录制
		viewGif = (DrawPathView) findViewById(R.id.drawpathview_gif);
		viewGif.setDraw(false); // 不可绘制
		// The recording view is half the screen in each direction, for example 540x960 on a
		// 1080x1920 screen, which keeps captured frames small.
		ViewGroup.LayoutParams lp = viewGif.getLayoutParams();
		lp.width = BLTViewUtil.getScreenWidth(instance) / 2;
		lp.height = BLTViewUtil.getScreenHeight(instance) / 2;
		viewGif.setLayoutParams(lp);
		// 正常浏览
		view = (DrawPathView) findViewById(R.id.drawpathview);
		view.setDraw(false); // 不可绘制
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DRAW_TIME = 0;
			}
		});
		arrx = new ArrayList<ArrayList<Double>>();
		arry = new ArrayList<ArrayList<Double>>();
		alDrawpath = new ArrayList<DrawPath>();
		// The same id is the row key here and the suffix of the per-drawing preference keys used
		// for the GIF and share caches.
		id = getIntent().getStringExtra("id");
		draw_pathDao dpDao = DaoUtil.getDaoSession(instance)
				.getDraw_pathDao();
		// Reads the row whose Id column equals id and builds the entity from the first row at
		// column offset 0.
		Cursor cursor = DaoUtil.getDb(instance).query(dpDao.getTablename(),
				dpDao.getAllColumns(),
				draw_pathDao.Properties.Id.columnName + "=?",
				new String[] { id }, null, null, null);
		cursor.moveToFirst();
		draw_path entity = dpDao.readEntity(cursor, 0);
		cursor.close();
		// One part means the whole string is a DrawPathList. Otherwise part 0 holds the x lists
		// and part 1 the y lists, one inner list per stroke.
		String[] parts = entity.getData().split("___");
		ObjectMapper objectMapper = new ObjectMapper();
		System.out.println(entity.getData());
		try {
			if (parts.length == 1) {
				DrawPathList drawPathList = objectMapper.readValue(
						entity.getData(), DrawPathList.class);
				alDrawpath = drawPathList.getAl();
				BLTAPPDo.getInstance().sendRequest(req, instance);
			} else {// x、y坐标分开存储的数据
				isDrawPath = false;
				arrx = objectMapper.readValue(parts[0], ArrayList.class);
				arry = objectMapper.readValue(parts[1], ArrayList.class);
				// The replay starts only when both sides have the same stroke count. Otherwise
				// just a toast is shown and the view stays blank.
				if (arrx.size() == arry.size()) {
					BLTAPPDo.getInstance().sendRequest(req, instance);
				} else {
					BLTToast.showToast(instance, "数据加载出错，正在重试，请稍后~");
				}

			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onReply(Object reply, int quercode) {
		super.onReply(reply, quercode);
		switch (quercode) {
		// After the normal replay finishes, the view is redrawn and the menu slides in.
		case 1:
			view.invalidate();
			setMenuVisible(true);
			break;
		// After a replay on viewGif. When an existing GIF was found, isRecording is false and the
		// replay is only shown.
		case 2:
			viewGif.invalidate();
			if (isRecording) {
				// 保存gif
				// The style takes effect only when set before the dialog is shown.
				gifWaitDlg = new ProgressDialog(instance);
				gifWaitDlg.setTitle("正在生成gif图片...");
				gifWaitDlg.setMessage("时间比较长，请耐心等待~");
				gifWaitDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				gifWaitDlg.setIndeterminate(false);
				gifWaitDlg.setCancelable(false);
				// The max counts the captured frames plus the three extra copies of the last
				// frame. For example, 5 frames give a max of 8.
				gifWaitDlg.setMax(alBmp.size() + 3);
				gifWaitDlg.show();

				// One Options object is shared by every frame. RGB_565 uses 2 bytes per pixel
				// instead of ARGB_8888's 4, and inSampleSize starts from the sampleSize field.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inSampleSize = sampleSize;
				opt.inPurgeable = true;// 同时设置才会有效
				opt.inInputShareable = true;// 当系统内存不够时候图片自动被回收
				// Encoding runs off the UI thread into an in-memory buffer, and each progress
				// update is posted back with runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						encoder.start(bos);
						System.out.println("gif:max=" + (alBmp.size()));
						for (int i = 0; i < alBmp.size(); i++) {
							final int progress = i;
							System.out.println("gif:progress=" + progress);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									gifWaitDlg.setTitle("正在生成gif图片..."
											+ (progress) + "/"
											+ gifWaitDlg.getMax());
									gifWaitDlg.setProgress(progress);
								}
							});
							try {
								Bitmap bmp = null;
								long startTime = System.currentTimeMillis();
								bmp = BitmapFactory.decodeFile(alBmp.get(i),
										opt);
								// 缩小到不超过240x320
								if (bmp.getWidth() > 240
										&& bmp.getHeight() > 320) {
									System.out.println("gif:第" + i
											+ "帧的造图时间="
											+ (System.currentTimeMillis() - startTime));
									System.out.println("gif:1opt.inSampleSize="
											+ opt.inSampleSize + ":"
											+ bmp.getWidth() + "："
											+ bmp.getWidth());
									while (true) {
										if (bmp.getWidth() > 240
												&& bmp.getHeight() > 320) {
											sampleSize++;
											opt.inSampleSize = sampleSize;
											bmp = BitmapFactory.decodeFile(
													alBmp.get(i), opt);
											System.out
													.println("gif:2opt.inSampleSize="
															+ opt.inSampleSize
															+ ":"
															+ bmp.getWidth()
															+ "："
															+ bmp.getWidth());
											System.out.println("gif:第"
											+ i
											+ "帧的造图循环时间="
											+ (System.currentTimeMillis() - startTime));
										} else {
											break;
										}
									}

								}
								encoder.addFrame(bmp);
								System.out.println("gif:第" + i + "帧的拼图时间="
										+ (System.currentTimeMillis() - startTime));

								// 最后一帧再多加3次
								if (i == alBmp.size() - 1) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											gifWaitDlg.setTitle("正在生成gif图片..."
													+ (progress + 1) + "/"
													+ gifWaitDlg.getMax());
											gifWaitDlg.setProgress(progress + 1);
										}
									});
									encoder.addFrame(bmp);
									System.out.println("gif:多1帧的拼图时间="
											+ System.currentTimeMillis());
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											gifWaitDlg.setTitle("正在生成gif图片..."
													+ (progress + 2) + "/"
													+ gifWaitDlg.getMax());
											gifWaitDlg.setProgress(progress + 2);
										}
									});
									encoder.addFrame(bmp);
									System.out.println("gif:多2帧的拼图时间="
											+ System.currentTimeMillis());
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											gifWaitDlg.setTitle("正在生成gif图片..."
													+ (progress + 3) + "/"
													+ gifWaitDlg.getMax());
											gifWaitDlg.setProgress(progress + 3);
										}
									});
									encoder.addFrame(bmp);
									System.out.println("gif:多3帧的拼图时间="
											+ System.currentTimeMillis());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The GIF is written to a timestamped file and its path is stored under
						// "draw_sp_gif_"+id, so the next tv_savegif can reuse it while the file
						// exists.
						encoder.finish();
						final byte[] gifByte = bos.toByteArray();
						pathGif = ConstantDraw.FILE_PATH_IMG + "gif_"
								+ System.currentTimeMillis() + ".gif";
						BLTFileUtil.writeImageToDisk(gifByte, pathGif);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								BLTToast.showToast(instance, "保存完成~保存位置： "
										+ pathGif);
								BLTPreference.writePreference(instance,
										"draw_sp_gif_" + id, pathGif);
								tv_gif_share.setVisibility(View.VISIBLE);
								gifWaitDlg.dismiss();

							}
						});
					}
				}).start();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches the menu and GIF panel buttons by view id.
	 */
	public void btnClk(View v) {
		switch (v.getId()) {
		case R.id.tv_feedback:
			FeedBackUitl.initFeedBack(instance);
			FeedBackUitl.startFeedBackAct();
			break;
		case R.id.tv_friend:
			// On isUp6 the storage read permission is checked at runtime. Request codes 1000, 1001
			// and 1002 map to toFriend, toShare and share in onRequestPermissionsResult.
			if(ConstantDraw.isUp6){
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
				}else{
					toFriend();
				}
			}else{
				toFriend();
			}
			
			break;
		case R.id.tv_market:
			BLTJumpUtil.jumpToMarket(instance);
			break;
		case R.id.tv_cancel:
			setMenuVisible(false);
			break;
		// Replays again at normal speed through req, which also clears isRecording.
		case R.id.tv_resume:
			DRAW_TIME = DRAW_TIME_DEFAULT;
			BLTAPPDo.getInstance().sendRequest(req, instance);
			setMenuVisible(false);
			break;
		case R.id.tv_savegif:
			// 1：先从sp中获取path，没有则录制。
			// 2：进行动画
			String gifPath = BLTPreference.readPreference(instance,
					"draw_sp_gif_" + id, "");
			System.out.println(gifPath);
			// A cached GIF is reused only when the preference is non-empty and the file still
			// exists. Otherwise this replay records a new one.
			if (gifPath.equals("") || !GetFileSizeUtil.isFileIsExists(gifPath)) {
				tv_gif_share.setVisibility(View.GONE);
				isRecording = true;
			} else {
				tv_gif_share.setVisibility(View.VISIBLE);
				// 显示
				isRecording = false;
				pathGif = gifPath;
			}
			setMenuVisible(false);
			llGif.setVisibility(View.VISIBLE);
			// Reset for the new recording, which restarts frame numbering, file names and the frame
			// list, before the replay that records starts.
			curFrame = 0;
			alBmp.clear();
			// The replay into viewGif runs in both cases, and frames are captured only when
			// recording.
			BLTAPPDo.getInstance().sendRequest(reqGif, instance);
			break;
		case R.id.tv_share:
			// A zero delay lets any replay still running finish quickly, before share takes its
			// screenshot after a one-second wait.
			DRAW_TIME = 0;
			setMenuVisible(false);
			if(ConstantDraw.isUp6){
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
				}else{
					share();
				}
			}else{
				share();
			}
			break;
		// Only hides the panel, because the GIF file was already written when encoding finished.
		case R.id.tv_gif_save:
			llGif.setVisibility(View.GONE);
			break;
		case R.id.tv_gif_share:
			if(ConstantDraw.isUp6){
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
				}else{
					toShare();
				}
			}else{
				toShare();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant reruns the action that asked. When shouldShowRequestPermissionRationale returns
		// false after a denial, the toast points the user to the system permission settings;
		// otherwise it asks for the permission again.
		if(requestCode==1000){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				toFriend();
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Toast.makeText(this, "请在系统应用权限中开启存储权限，否则此功能无法使用", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "权限异常，请允许文件读写权限", Toast.LENGTH_LONG).show();
				}
			}
		}else if(requestCode==1001){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				toShare();
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Toast.makeText(this, "请在系统应用权限中开启存储权限，否则此功能无法使用", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "权限异常，请允许文件读写权限", Toast.LENGTH_LONG).show();
				}
			}
		}else if(requestCode==1002){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				share();
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Toast.makeText(this, "请在系统应用权限中开启存储权限，否则此功能无法使用", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "权限异常，请允许文件读写权限", Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	/**
	 * Plays the slide-in or slide-out animation, then sets visibility to match.
	 */
	private void setMenuVisible(boolean b) {
		if (b) {
			llMenu.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.act_in_from_bottom));
			llMenu.setVisibility(View.VISIBLE);
		} else {
			llMenu.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.act_out_from_top));
			llMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Back closes the menu first, then the GIF panel, and only then leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (llMenu.getVisibility() == View.VISIBLE) {
			setMenuVisible(false);
		} else if (llGif.getVisibility() == View.VISIBLE) {
			llGif.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Paths of the captured frame files, in capture order. tv_savegif clears the list before each
	 * recording.
	 */
	private ArrayList<String> alBmp = new ArrayList<String>();
	private String pathGif = "";
	/**
	 * Kept across frames and recordings. Only the downsampling loop raises it, and it is never
	 * lowered.
	 */
	int sampleSize = 1;

	private void showPic(DrawPathView view) {
		if (isDrawPath)
			showPic(view, alDrawpath);
		else
			showPic(view, arrx, arry);
	}

	/**
	 * curFrame counts moves across all strokes while recording and also names each frame file.
	 */
	private int RECORDING_FRAME = 30;
	private int curFrame = 0;

	/**
	 * Each stored coordinate is multiplied by screenWidth/1000, so x=500 on a 1080-pixel width
	 * lands at 540. Color and paint width are set per stroke before its points are drawn.
	 */
	private void showPic(DrawPathView view, ArrayList<DrawPath> alDp) {
		view.cleardraw();
		for (int i = 0; i < alDp.size(); i++) {
			ArrayList<Double> fx = alDp.get(i).getArrx();
			ArrayList<Double> fy = alDp.get(i).getArry();
			view.setFroeGroundColor(alDp.get(i).getColor());
			view.setPaintWidth(alDp.get(i).getRadi());
			if (fx.size() > 0 && fy.size() > 0) {
				view.touch_start(fx.get(0) * (screenWidth / 1000f), fy.get(0)
						* (screenWidth / 1000f));
				view.postInvalidate();
				// 移动
				for (int j = 1; j < fx.size() - 1 && j < fy.size() - 1; j++) {
					if (fx.get(j) == -1 || fy.get(j) == -1) {
						break;
					}
					view.touch_move(fx.get(j) * (screenWidth / 1000f),
							fy.get(j) * (screenWidth / 1000f));
					// True only for the final loop step of the last stroke when its x and y lists
					// are the same length, which forces a final frame.
					recordMove(i == alDp.size() - 1 && j == fy.size() - 2);
					// 延时
					try {
						Thread.sleep(DRAW_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					view.postInvalidate();
				}
				// 抬手
				view.touch_up();
				view.postInvalidate();
			}
		}
	}

	/**
	 * A frame is captured on every RECORDING_FRAME-th move across all strokes, and on the last
	 * move of the last stroke. With 30, that is at moves 30, 60, 90 and so on, then the last one,
	 * so a drawing with fewer than 30 moves gives its finished frame alone.
	 */
	private void recordMove(boolean isLastMove) {
		if (isRecording) {
			curFrame++;
			// 录制
			// 每隔RECORDING_FRAME帧截取一张图片
			if (curFrame % RECORDING_FRAME == 0 || isLastMove) {
				recordBmp();
			}
		}
	}

	/**
	 * Captures viewGif to "<curFrame>.jpg" under temp, for example 30.jpg and 60.jpg. Because
	 * curFrame restarts at 0, each recording reuses these names.
	 */
	private void recordBmp() {
		String filepath = ConstantDraw.FILE_PATH + "temp/" + curFrame + ".jpg";
		Bitmap bmp = BLTViewUtil.captureScreen(instance, viewGif);
		BLTViewUtil.saveBitmap(bmp, filepath);
		alBmp.add(filepath);
	}

	/**
	 * Same replay as the DrawPathList overload, but without per-stroke color or width, scaled to
	 * this view's own width.
	 */
	private void showPic(DrawPathView view, ArrayList<ArrayList<Double>> arrx,
			ArrayList<ArrayList<Double>> arry) {
		screenWidth = view.getWidth();
		view.cleardraw();
		for (int i = 0; i < arrx.size() && i < arry.size(); i++) {
			ArrayList<Double> fx = arrx.get(i);
			ArrayList<Double> fy = arry.get(i);
			if (fx.size() > 0 && fy.size() > 0) {
				view.touch_start(fx.get(0) * (screenWidth / 1000f),
						fy.get(0) * (screenWidth / 1000f));
				view.postInvalidate();
				// 移动
				for (int j = 1; j < fx.size() - 1 && j < fy.size() - 1; j++) {
					if (fx.get(j) == -1 || fy.get(j) == -1) {
						break;
					}
					view.touch_move(fx.get(j) * (screenWidth / 1000f),
							fy.get(j) * (screenWidth / 1000f));
					recordMove(i == arrx.size() - 1 && j == fy.size() - 2);

					// 延时
					try {
						Thread.sleep(DRAW_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					view.postInvalidate();
				}
				// 抬手
				view.touch_up();
				view.postInvalidate();
			}
		}
	}

	/**
	 * Reuses the cached image for this id if the file exists. Otherwise it captures the whole
	 * screen, combines it with a QR code a quarter of the screen width wide using
	 * createBitmapDown, saves it and caches the path.
	 */
	private void share() {
		waitDlg.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String toSharePath = BLTPreference.readPreference(instance,
						"draw_sp_share_" + id, "");
				if (TextUtils.isEmpty(toSharePath)
						|| !new File(toSharePath).exists()) {
					Bitmap bmpSc = BLTViewUtil.captureScreen(instance);// 整个屏幕
					Bitmap bmpLaunch = BitmapFactory.decodeResource(
							getResources(), R.mipmap.ic_launcher);
					Bitmap bmpqrcode = BarCodeUtil
							.createQRCodeBitmapWithPortrait(
									"http://download.example/app",
									bmpLaunch,
									BLTViewUtil.getScreenWidth(instance) / 4);
					Bitmap bmpToShare = BLTViewUtil.createBitmapDown(bmpSc,
							bmpqrcode);
					toSharePath = PhotoUtil.saveToLocal(bmpToShare);
					BLTPreference.writePreference(instance, "draw_sp_share_"
							+ id, toSharePath);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						waitDlg.dismiss();
					}
				});
				ShareUtil
						.shareMsg(instance, "分享", "画一画http://download.example/app",
								"看看我的作品吧~http://download.example/app", toSharePath);
			}
		}).start();

	}

	/**
	 * Shares pathGif, which is set either by encoding or from the cached preference in tv_savegif.
	 */
	private void toShare() {
		ShareUtil.shareMsg(instance, "分享", "画一画http://download.example/app",
				"看看我的作品吧~http://download.example/app", pathGif);
	}

	/**
	 * Uses one preference key without the id, so a single QR image half the screen width wide is
	 * shared for every drawing.
	 */
	private void toFriend() {
		waitDlg.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String toFriendPath = BLTPreference.readPreference(instance,
						"draw_sp_friend_", "");
				if (TextUtils.isEmpty(toFriendPath)
						|| !new File(toFriendPath).exists()) {
					Bitmap bmpLaunch = BitmapFactory.decodeResource(
							getResources(), R.mipmap.ic_launcher);
					Bitmap bmpqrcode = BarCodeUtil
							.createQRCodeBitmapWithPortrait(
									"http://download.example/app",
									bmpLaunch,
									BLTViewUtil.getScreenWidth(instance) / 2);
					toFriendPath = PhotoUtil.saveToLocal(bmpqrcode);
					BLTPreference.writePreference(instance, "draw_sp_friend_",
							toFriendPath);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						waitDlg.dismiss();
					}
				});
				ShareUtil
						.shareMsg(instance, "推荐给朋友", "画一画http://download.example/app",
								"画一画http://download.example/app", toFriendPath);
			}
		}).start();

	}
}
