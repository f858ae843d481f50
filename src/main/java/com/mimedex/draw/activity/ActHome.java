/*
 * Full-screen drawing screen: touch events are recorded as strokes of points scaled to a 0–1000
 * range of the screen width, and each stroke is kept in a list with the pen colour and width in
 * use when it ended. The same list drives undo and clear-all from the title bar, and showPic
 * redraws the canvas from it by scaling the points back to pixels. Saving captures the canvas as a
 * bitmap, copies the strokes and empties the canvas, then a background thread writes the thumbnail
 * file and a JSON database row before the saved-drawings list opens. On newer Android versions
 * saving first asks for storage permission, and onRequestPermissionsResult resumes the save once
 * it is granted.
 */
package com.mimedex.draw.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.library.ActBase;
import com.mimedex.draw.R;
import com.mimedex.draw.constant.ConstantDraw;
import com.mimedex.draw.greendao.draw_path;
import com.mimedex.draw.model.DrawPath;
import com.mimedex.draw.model.DrawPathList;
import com.mimedex.draw.util.AnimUtil;
import com.mimedex.framework.util.BLTLog;
import com.mimedex.framework.util.BLTPreference;
import com.mimedex.framework.util.BLTViewUtil;
import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.framework.util.DaoUtil;
import com.daimajia.androidanimations.library.bouncing_entrances.BounceInDownAnimator;
import com.daimajia.androidanimations.library.specials.HingeAnimator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.gc.materialdesign.widgets.ColorSelector;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

/**
 * 画画的板块
 */
@SuppressLint("NewApi")
public class ActHome extends ActBase {

	/** 将一张画分为若干笔的集合 */
	private ArrayList<DrawPath> alDrawpath;
	/** 缓存当前状态的集合 */
	private ArrayList<DrawPath> alDrawpath1;
	/** 在本页面显示图片的控件 */
	private DrawPathView view;
	/** 调色盘 */
	private GridView gvColor;
	/** 画笔颜色 */
	int paintColor = Color.BLACK;
	/** 画笔粗细 */
	int paintWidth = 5;
	private LinearLayout ll;
	/** 调色板的按钮 */
	private ButtonFloatSmall bfsColor, bfsRa;
	/**
	 * Width in pixels, used as the scale factor for both x and y, so stored points are relative to
	 * screen width on both axes.
	 */
	private int screenWidth;
	private TextView tvTip;

	/**
	 * Builds the title bar, colour picker, one-time tip and touch recording, in which each press
	 * makes a new stroke.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.iv).setVisibility(View.GONE);
		// 标题栏风格
		initTitleBar("");
		// 更新提示
		UmengUpdateAgent.update(this);
		// 左按钮
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setImageResource(R.drawable.draw_menu_left);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving is held back until storage permission is granted; the result arrives in
				// onRequestPermissionsResult with request code 1000.
				if (ConstantDraw.isUp6 && ActivityCompat.checkSelfPermission(ActHome.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ActHome.this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1000);
				}else{
					saveDraw();
				}
			}
		});
		ivSee.setVisibility(View.VISIBLE);
		ivSee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BLTViewUtil.jump2Act(instance, ActMyList.class);
			}
		});
		ll = (LinearLayout) findViewById(R.id.ll);
		gvColor = (GridView) findViewById(R.id.gv);
		bfsRa = (ButtonFloatSmall) findViewById(R.id.bfs_ra);
		bfsColor = (ButtonFloatSmall) findViewById(R.id.bfs_color);
		bfsColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The chosen colour goes to the view, the paintColor field and the button
				// background, so new strokes and later replays in showPic all use it.
				ColorSelector colorSelector = new ColorSelector(instance, paintColor, new ColorSelector.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						view.setFroeGroundColor(color);
						paintColor = color;
						bfsColor.setBackgroundColor(color);
					}
				});
				colorSelector.setCanceledOnTouchOutside(true);
				colorSelector.show();
			}
		});
		screenWidth = BLTViewUtil.getScreenWidth(instance);
		// The flag is written as 1 right after the tip is shown, so the tip appears only on the
		// first run.
		if (BLTPreference.readPreference(instance, ConstantBlt.IS_FIRST, 0) == 0) {
			findViewById(R.id.iv_tip).setBackgroundResource(R.drawable.drawdraw_tip);
			findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_tip).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
			BLTPreference.writePreference(instance, ConstantBlt.IS_FIRST, 1);
		}
		tvTip = (TextView) findViewById(R.id.tv_tip);
		tvTip.setVisibility(View.GONE);
		view = (DrawPathView) findViewById(R.id.drawpathview);
		alDrawpath = new ArrayList<DrawPath>();
		view.setDraw(true);
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				// DOWN starts fresh point lists and marks the stroke as a possible dot, MOVE
				// appends points, and UP appends the last point and files the stroke with the
				// current colour and width.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						moveCount = 0;
						initStrock();
						addMovePoint(x, y);
						isDot = true;
						break;
					case MotionEvent.ACTION_MOVE:
						addMovePoint(x, y);
						break;
					case MotionEvent.ACTION_UP:
						// 单击时偏移一点，使其能画出一个点
						if (isDot) {
							x = x + 1;
							y = y + 1;
						}
						addMovePoint(x, y);
						DrawPath dp = new DrawPath(paintColor, paintWidth, x0, y0);
						alDrawpath.add(dp);
						break;
				}
				// Returning false lets the view's own touch handling run after this listener.
				return false;
			}
		});
	}

	/**
	 * The tip bounces in over 800 ms, stays for about one second on a background thread, then
	 * swings out with a hinge animation posted back to the UI thread.
	 */
	@Override
	protected void runAfter() {
		super.runAfter();
		// 提示语
		BounceInDownAnimator anim = new BounceInDownAnimator();
		anim.addAnimatorListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								new HingeAnimator().setDuration(800).setInterpolator(new AccelerateInterpolator()).animate(tvTip);
							}
						});
					}
				}).start();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		anim.setDuration(800).setInterpolator(new AccelerateInterpolator()).animate(tvTip);
		tvTip.setVisibility(View.VISIBLE);
	}

	/**
	 * Double-tapping the title bar undoes the last stroke by removing it and replaying the rest.
	 */
	@Override
	protected void setOnTitleBarDoubleClick() {
		super.setOnTitleBarDoubleClick();
		if (alDrawpath.size() > 0) {
			alDrawpath.remove(alDrawpath.size() - 1);
			showPic(alDrawpath);
			// showPic leaves the width of the last replayed stroke on the view, so the user's
			// width is restored here.
			view.setPaintWidth(paintWidth);
		}
	}

	/**
	 * Clearing everything is offered only when more than one stroke exists.
	 */
	@Override
	protected void setOnTitleBarLongClick() {
		super.setOnTitleBarLongClick();
		if (alDrawpath.size() > 1) {
			Builder b = new AlertDialog.Builder(this);
			b.setTitle("是否要清除全部？");
			b.setPositiveButton("清除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (alDrawpath.size() > 0) {
						alDrawpath.clear();
						showPic(alDrawpath);
						view.setPaintWidth(paintWidth);
					}
				}
			});
			b.setNegativeButton("取消", null);
			AlertDialog ad = b.create();
			ad.show();
		}
	}

	/**
	 * Clears the view and replays every stroke with its own colour and width, turning each stored
	 * value back into pixels by multiplying by screenWidth/1000.
	 */
	private void showPic(ArrayList<DrawPath> alDp) {
		view.cleardraw();
		for (int i = 0; i < alDp.size(); i++) {
			ArrayList<Double> fx = alDp.get(i).getArrx();
			ArrayList<Double> fy = alDp.get(i).getArry();
			view.setFroeGroundColor(alDp.get(i).getColor());
			view.setPaintWidth(alDp.get(i).getRadi());
			if (fx.size() > 0 && fy.size() > 0) {
				// With screenWidth 1080, a stored 500.0 becomes 540 pixels.
				view.touch_start(fx.get(0) * (screenWidth / 1000.0f), fy.get(0) * (screenWidth / 1000.0f));
				view.postInvalidate();
				// Moves cover indices 1 through size-2 only; a five-point stroke replays moves for
				// j = 1, 2 and 3, and a -1 in either list ends the stroke early.
				for (int j = 1; j < fx.size() - 1; j++) {
					if (!(j < fy.size() - 1)) {
						break;
					}
					if (fx.get(j) == -1 || fy.get(j) == -1)
						break;
					view.touch_move(fx.get(j) * (screenWidth / 1000.0f), fy.get(j) * (screenWidth / 1000.0f));
					view.postInvalidate();
				}
				view.touch_up();
				view.postInvalidate();
			}
		}
		// Puts the user's colour back so drawing after an undo or clear uses it instead of the
		// last replayed stroke's colour.
		view.setFroeGroundColor(paintColor);
	}

	/** 记录本次画线的路径 */
	private ArrayList<Double> x0 = new ArrayList<Double>();
	/**
	 * Replaced with new lists by initStrock at each press, so appends for a new stroke never touch
	 * the lists handed to earlier DrawPath objects.
	 */
	private ArrayList<Double> y0 = new ArrayList<Double>();
	/**
	 * Insertion index for the current stroke; reset at each press, so with fresh lists it always
	 * equals the list size and points go on the end.
	 */
	private int moveCount = 0;

	/**
	 * Scales a pixel point to the 0–1000 range, so with screenWidth 1080 a touch at x = 540 is
	 * stored as 500.0.
	 */
	private void addMovePoint(double x, double y) {
		double dx = x * (1000.0f / screenWidth);
		double dy = y * (1000.0f / screenWidth);
		// The first point of a stroke has nothing to compare against; any later point that differs
		// from the previous one means the stroke is not a dot.
		if (isDot && x0.size()>0) {
			if (dx != x0.get(x0.size() - 1) || dy != y0.get(y0.size() - 1))
				isDot = false;
		}
		x0.add(moveCount, dx);
		y0.add(moveCount, dy);
		moveCount++;
	}

	/**
	 * True from ACTION_DOWN until a point lands somewhere different; read at ACTION_UP.
	 */
	private boolean isDot = false;

	/** 初始化笔触 */
	private void initStrock() {
		x0 = new ArrayList<Double>();
		y0 = new ArrayList<Double>();
	}

	@Override
	public void onReply(Object obj, int quercode) {
		super.onReply(obj, quercode);

	}

	/**
	 * 存为本地记录
	 */
	private void addRecord(final ArrayList<ArrayList<Double>> arrx, final ArrayList<ArrayList<Double>> arry, final Bitmap bm) {
		// Runs off the UI thread: writes the thumbnail under a millisecond timestamp name, then
		// stores the x and y arrays as two JSON arrays joined by "___" with the thumbnail path.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String thumPath = ConstantDraw.FILE_PATH_IMG + new Date().getTime();
				BLTViewUtil.saveBitmap(bm, thumPath);
				ObjectMapper objectMapper = new ObjectMapper();
				String data = "";
				try {
					StringWriter x = new StringWriter();
					objectMapper.writeValue(x, arrx);
					data = x.toString();
					StringWriter y = new StringWriter();
					objectMapper.writeValue(y, arry);
					data += "___" + y.toString();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				draw_path note = new draw_path(null, null, data, thumPath, new Date(), new Date(), new Date(), 0, 0);
				DaoUtil.getDaoSession(instance).getDraw_pathDao().insert(note);
				BLTLog.d("DaoExample", "Inserted new note, ID: " + note.getId());
				BLTLog.d("DaoExample", data);
			}
		}).start();

	}

	/**
	 * 存为本地记录
	 */
	private void addRecord(final ArrayList<DrawPath> al, final Bitmap bm) {
		// Runs off the UI thread: writes the thumbnail, serialises all strokes as one DrawPathList
		// JSON string and inserts it with the thumbnail path and three timestamps.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String thumPath = ConstantDraw.FILE_PATH_IMG + new Date().getTime();
				BLTViewUtil.saveBitmap(bm, thumPath);
				ObjectMapper objectMapper = new ObjectMapper();
				String data = "";
				try {
					StringWriter x = new StringWriter();
					objectMapper.writeValue(x, new DrawPathList(al));
					data = x.toString();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				draw_path note = new draw_path(null, null, data, thumPath, new Date(), new Date(), new Date(), 0, 0);
				DaoUtil.getDaoSession(instance).getDraw_pathDao().insert(note);
				BLTLog.d("DaoExample", "Inserted new note, ID: " + note.getId());
				BLTLog.d("DaoExample", data);
			}
		}).start();

	}
	
	/**
	 * With more than one stroke the user can save or quit; otherwise the positive button only
	 * closes the dialog and drawing continues.
	 */
	@Override
	public void onBackPressed() {
		if (alDrawpath.size() > 1) {
			Builder b = new AlertDialog.Builder(instance);
			b.setTitle("是否要保存？");
			b.setPositiveButton("保存", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (ConstantDraw.isUp6 && ActivityCompat.checkSelfPermission(ActHome.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(ActHome.this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1000);
					}else{
						saveDraw();
					}
				}
			});
			b.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			AlertDialog ad = b.create();
			ad.show();
		} else {
			Builder b = new AlertDialog.Builder(instance);
			b.setTitle("不再画画吗？");
			b.setPositiveButton("开始画画", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			b.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			AlertDialog ad = b.create();
			ad.show();
		}
	}
	
	/**
	 * Only request code 1000 belongs to saving; a grant carries on with the save.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1000) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				saveDraw();
			} else {
				// When no rationale should be shown, the message points the user to the system
				// permission settings.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					Toast.makeText(this, "请在系统应用权限中开启存储权限，否则无法展示缩略图", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "权限异常，请允许文件读写权限，否则无法展示缩略图", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * The screen is captured before anything is cleared, so the bitmap holds the finished drawing.
	 */
	private void saveDraw(){
		Bitmap bmp = BLTViewUtil.captureScreen(instance, view);
		// 将此图添加到本地记录
		if (alDrawpath.size() <= 0) {
			alDrawpath.clear();
		} else {
			final ImageView iv = (ImageView) findViewById(R.id.iv);
			// The translucent snapshot flies toward the list button, and the saved-drawings list
			// opens when that animation ends.
			if (Build.VERSION.SDK_INT > 11) {
				iv.setAlpha(0.3f);
			}
			iv.setImageBitmap(bmp);
			iv.setVisibility(View.VISIBLE);
			AnimUtil.animFromViewToView(instance, iv, ivSee, new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					BLTViewUtil.jump2Act(instance, ActMyList.class);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}
			});
			// The strokes are copied before the live list is cleared, because the background save
			// reads its list later and would otherwise find it empty.
			alDrawpath1 = new ArrayList<DrawPath>();
			alDrawpath1.addAll(alDrawpath);
			alDrawpath.clear();
			view.cleardraw();
			view.setFocusable(false);
			addRecord(alDrawpath1, bmp);
		}
	}
	
	/**
	 * A stored width of -1 means none is set yet; 5 is saved and applied, while paintWidth keeps
	 * its default of 5.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int savedWidth = BLTPreference.readPreference(instance, "PAINT_WIDTH", -1);
		if (savedWidth == -1) {
			BLTPreference.writePreference(instance, "PAINT_WIDTH", 5);
			view.setPaintWidth(5);
		} else {
			paintWidth = savedWidth;
			view.setPaintWidth(paintWidth);
		}
	}

}
