/*
 * Records finger strokes on a DrawPathView as one list of x and one list of y values per stroke,
 * scaled to a 0–1000 range of the screen width, and stores them in a database row with a
 * screenshot thumbnail. Touch events fill x0/y0 through addMovePoint, and each finished stroke is
 * appended to arrx/arry. showPic redraws those lists after an undo (title bar double click) or a
 * clear (title bar long click). Saving, from the menu button or the back dialog, hands a copy of
 * the lists to a background thread and empties the live ones.
 */
package com.mimedex.draw.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.library.ActBase;
import com.mimedex.draw.R;
import com.mimedex.draw.constant.ConstantDraw;
import com.mimedex.draw.greendao.draw_path;
import com.mimedex.draw.model.DrawPath;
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
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class ActHomeBackup extends ActBase {

	/**
	 * arrx and arry hold one list per finished stroke at matching indexes; arrx1 and arry1 are the
	 * snapshot passed to addRecord on save.
	 */
	private ArrayList<ArrayList<Double>> arrx, arrx1, arry, arry1;
	private DrawPathView view;
	private ButtonFloatSmall bfsColor, bfsRa;
	/**
	 * Passed to the color picker as its starting color and replaced by whatever color the user
	 * picks.
	 */
	int paintColor = Color.BLACK;
	private TextView tvTip;

	private int screenWidth;

	/**
	 * Points of the stroke in progress, already scaled; replaced by fresh lists on each
	 * ACTION_DOWN so lists already stored in arrx/arry are never modified.
	 */
	private ArrayList<Double> x0 = new ArrayList<Double>();
	private ArrayList<Double> y0 = new ArrayList<Double>();
	/**
	 * Insertion index into x0/y0; it is reset to 0 together with the lists, so it always equals
	 * their size and each add appends.
	 */
	private int moveCount = 0;
	private boolean isDot = false;//一个点是否被按下了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The thumbnail ImageView that saveDraw animates; kept hidden until a save.
		findViewById(R.id.iv).setVisibility(View.GONE);
		initTitleBar("");
		// 友盟相关
		UmengUpdateAgent.update(this);

		ivBack.setVisibility(View.VISIBLE);
		ivBack.setImageResource(R.drawable.draw_menu_left);
		// The menu button saves the current drawing instead of opening a menu.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDraw();
			}
		});
		ivSee.setVisibility(View.VISIBLE);
		ivSee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BLTViewUtil.jump2Act(instance, ActMyList.class);
			}
		});
		bfsRa = (ButtonFloatSmall) findViewById(R.id.bfs_ra);
		bfsColor = (ButtonFloatSmall) findViewById(R.id.bfs_color);
		bfsColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorSelector colorSelector = new ColorSelector(instance,
						paintColor, new ColorSelector.OnColorSelectedListener() {
							@Override
							public void onColorSelected(int color) {
								paintColor = color;
							}
						});
				colorSelector.show();
			}
		});
		screenWidth = BLTViewUtil.getScreenWidth(instance);
		// IS_FIRST reads as 0 until it is written, so the tip overlay appears only on the first
		// launch; tapping the overlay hides it.
		if (BLTPreference.readPreference(instance, ConstantBlt.IS_FIRST, 0) == 0) {
			findViewById(R.id.iv_tip).setBackgroundResource(
					R.drawable.drawdraw_tip);
			findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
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
		arrx = new ArrayList<ArrayList<Double>>();
		arry = new ArrayList<ArrayList<Double>>();
		view.setDraw(true);
		// The listener returns false, so DrawPathView still receives every event through its own
		// onTouchEvent and draws the line, while this code only records the points.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 开始一条新笔划
					moveCount = 0;
					initStrock();
					addMovePoint(x, y);
					isDot = true;//刚开始肯定是准备画一个点。
					break;
				case MotionEvent.ACTION_MOVE:
					addMovePoint(x, y);
					break;
				case MotionEvent.ACTION_UP:
					// A press and release at the same spot leaves isDot true; shifting the release
					// point by one pixel gives the stroke two distinct points, e.g. a tap at (540,
					// 300) stores (540, 300) then (541, 301) before scaling.
					if (isDot) {
						x += 1;
						y += 1;
					}
					addMovePoint(x, y);
					// The stroke lists are stored by reference, which is why initStrock must build
					// new lists rather than clear these.
					arrx.add(x0);
					arry.add(y0);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void runAfter() {
		// tvTip bounces in over 800 ms; when that ends, a worker thread waits one second and then
		// posts the hinge fall-away back to the UI thread, since views may only be animated there.
		super.runAfter();
		// 弹跳落入动画，结束后再做个合页掉落动画
		BounceInDownAnimator anim = new BounceInDownAnimator();
		anim.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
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
								new HingeAnimator().setDuration(800)
										.setInterpolator(
												new AccelerateInterpolator())
										.animate(tvTip);
							}
						});
					}
				}).start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		anim.setDuration(800).setInterpolator(new AccelerateInterpolator())
				.animate(tvTip);
		// The tip was hidden in onCreate, so it has to be made visible here for the animation to
		// be seen.
		tvTip.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setOnTitleBarDoubleClick() {
		super.setOnTitleBarDoubleClick();
		// Undo drops the last stroke from both lists and redraws the remaining strokes on a
		// cleared view.
		if (arrx.size() > 0) {
			arrx.remove(arrx.size() - 1);
			arry.remove(arry.size() - 1);

			showPic(arrx, arry);
		}
	}

	@Override
	protected void setOnTitleBarLongClick() {
		super.setOnTitleBarLongClick();
		// With zero or one stroke no dialog is shown, so a single stroke can only be removed by
		// undo.
		if (arrx.size() <= 1 && arry.size() <= 1) {
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("是否要清除全部？");
			builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (arrx.size() > 0) {
						arrx.clear();
						arry.clear();
						showPic(arrx, arry);
					}
				};
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	}

	private void showPic(ArrayList<ArrayList<Double>> arrx,
			ArrayList<ArrayList<Double>> arry) {
		// Replay maps stored values back to pixels with screenWidth/1000; for example, a stored
		// 500 on a 1080 px screen becomes 540. The first point starts the path, points 1 to size-2
		// become moves, and the walk stops early at a -1 value. The last point is never passed to
		// touch_move, so a two-point dot gets only touch_start and touch_up.
		view.cleardraw();
		for (int i = 0; i < arrx.size() && i < arry.size(); i++) {
			ArrayList<Double> fx = arrx.get(i);
			ArrayList<Double> fy = arry.get(i);
			if (fx.size() > 0 && fy.size() > 0) {
				view.touch_start(
						fx.get(0) * (screenWidth / 1000f),
						fy.get(0) * (screenWidth / 1000f));
				view.postInvalidate();
				for (int j = 1; j < fx.size() - 1 && j < fy.size() - 1
						&& fx.get(j) != -1 && fy.get(j) != -1; j++) {
					view.touch_move(
							fx.get(j) * (screenWidth / 1000f),
							fy.get(j) * (screenWidth / 1000f));
					view.postInvalidate();
				}
				view.touch_up();
				view.postInvalidate();
			}
		}
	}

	private void addMovePoint(double dx, double dy) {
		// Scales pixels to a width-independent 0–1000 range: on a 1080 px screen, x = 540 gives
		// 500.0, so replay on a view of another width keeps the proportions.
		dx = dx * (1000f / screenWidth);
		dy = dy * (1000f / screenWidth);
		if (isDot) {//仅当此次触屏是一个点，才会比较。否则isDot已经为false。
			if (x0.size() > 0 && y0.size() > 0) {//相对于开始按下处,如果是一个点
				// Exact double comparison: any point that differs from the previous one ends dot
				// state for the stroke. The first point of a stroke is never compared, because x0
				// is still empty at that moment.
				if (dx != x0.get(x0.size() - 1) || dy != y0.get(y0.size() - 1)) {
					isDot = false;
				}
			}
		}
		x0.add(moveCount, dx);
		y0.add(moveCount, dy);
		moveCount++;
	}

	private void initStrock() {
		x0 = new ArrayList<Double>();
		y0 = new ArrayList<Double>();
	}

	@Override
	public void onReply(Object o, int quercode) {
		super.onReply(o, quercode);
	}

	private void addRecord(final ArrayList<ArrayList<Double>> arrx,
			final ArrayList<ArrayList<Double>> arry, final Bitmap bm) {
		// On a worker thread, the screenshot is saved under FILE_PATH_IMG plus the current
		// milliseconds. The x and y lists are then written as two JSON arrays joined by "___",
		// which is the layout ActLogo splits to recognise these records. If serialization throws,
		// the row is still inserted with an empty or x-only string.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String thumPath = ConstantDraw.FILE_PATH_IMG
						+ (new Date().getTime());
				BLTViewUtil.saveBitmap(bm, thumPath);
				ObjectMapper objectMapper = new ObjectMapper();
				String s = "";
				try {
					StringWriter writer = new StringWriter();
					objectMapper.writeValue(writer, arrx);
					s = writer.toString();
					writer = new StringWriter();
					objectMapper.writeValue(writer, arry);
					s = s + "___" + writer.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
				draw_path note = new draw_path(null, null, s, thumPath,
						new Date(), new Date(), new Date(), 0, 0);
				DaoUtil.getDaoSession(instance).getDraw_pathDao().insert(note);
				BLTLog.d("DaoExample", "Inserted new note, ID: " + note.getId());
				BLTLog.d("DaoExample", s);
			}
		}).start();
	}

	private void addRecord(final ArrayList<DrawPath> al, final Bitmap bm) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String thumPath = ConstantDraw.FILE_PATH_IMG
						+ (new Date().getTime());
				BLTViewUtil.saveBitmap(bm, thumPath);
				ObjectMapper objectMapper = new ObjectMapper();
				String s = "";
				try {
					StringWriter writer = new StringWriter();
					objectMapper.writeValue(writer, al);
					s = writer.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
				draw_path note = new draw_path(null, null, s, thumPath,
						new Date(), new Date(), new Date(), 0, 0);
				DaoUtil.getDaoSession(instance).getDraw_pathDao().insert(note);
				BLTLog.d("DaoExample", "Inserted new note, ID: " + note.getId());
				BLTLog.d("DaoExample", s);
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// With at most one stroke, the dialog only offers to stay or to exit; otherwise it offers
		// to save or to exit. Saving does not finish this activity: saveDraw opens ActMyList when
		// its animation ends.
		if (arrx.size() <= 1 && arry.size() <= 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(instance);
			builder.setTitle("不再画画吗？");
			builder.setPositiveButton("开始画画", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(instance);
			builder.setTitle("是否要保存？");
			builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveDraw();
				}
			});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		}
	}

	private void saveDraw() {
		// The screenshot is taken before the view is cleared below, so the thumbnail shows the
		// finished drawing.
		final Bitmap bmp = BLTViewUtil.captureScreen(instance, view);
		if (arrx.size() > 0 && arry.size() > 0) {
			final ImageView iv = (ImageView) findViewById(R.id.iv);
			// View.setAlpha exists only from API 11 on, hence the version guard. The faded
			// thumbnail animates toward the menu button, and ActMyList opens when the animation
			// ends.
			if (Build.VERSION.SDK_INT > 11)
				iv.setAlpha(0.3f);

			iv.setImageBitmap(bmp);

			iv.setVisibility(View.VISIBLE);
			AnimUtil.animFromViewToView(instance, iv, ivBack,
					new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							BLTViewUtil.jump2Act(instance, ActMyList.class);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});

			// addRecord reads the lists later on another thread, so they are first copied into new
			// outer lists. Clearing arrx and arry right after would otherwise empty what gets
			// saved.
			arrx1 = new ArrayList<ArrayList<Double>>();
			arry1 = new ArrayList<ArrayList<Double>>();
			arrx1.addAll(arrx);
			arry1.addAll(arry);
			arrx.clear();
			arry.clear();
			view.cleardraw();
			view.setFocusable(false);

			addRecord(arrx1, arry1, bmp);
		} else {
			// With no strokes nothing is saved; the lists are only reset.
			arrx.clear();
			arry.clear();
		}
	}
}
