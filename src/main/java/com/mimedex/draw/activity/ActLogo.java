/*
 * Splash screen that replays the most recently saved drawing in a half-screen DrawPathView, then
 * opens ActHome. runAfter loads the newest draw_path row and bounces the view in. Once the bounce
 * ends, it picks a data format from the stored string and sends req. req's toRequest draws the
 * strokes point by point, and the reply with code 1 leads to gotoHome. Tapping the view removes
 * the delay between points.
 */
package com.mimedex.draw.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.library.ActBase;
import com.mimedex.library.BltApplication;
import com.mimedex.draw.R;
import com.mimedex.draw.greendao.draw_path;
import com.mimedex.draw.greendao.draw_pathDao;
import com.mimedex.draw.model.DrawPath;
import com.mimedex.draw.model.DrawPathList;
import com.mimedex.framework.util.BLTAPPDo;
import com.mimedex.framework.util.BLTAPPRequest;
import com.mimedex.framework.util.BLTViewUtil;
import com.mimedex.framework.util.DaoUtil;
import com.daimajia.androidanimations.library.bouncing_entrances.BounceInDownAnimator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

public class ActLogo extends ActBase {

	private BLTAPPRequest req;
	private ArrayList<ArrayList<Double>> arrx, arry;
	private DrawPathView view;

	private int screenWidth;
	/**
	 * Default used when the table is empty: "___".split("___") yields an empty array, which
	 * onAnimationEnd treats as no data, leaving nothing to replay.
	 */
	private String initS = "___";
	private ArrayList<DrawPath> alDrawpath;
	/**
	 * Milliseconds slept between points during replay; a tap on the view sets it to 0 so the rest
	 * of the drawing appears at once.
	 */
	private int DRAW_TIME = 20;//每次画画的时间
	/**
	 * True replays alDrawpath, false replays arrx/arry; it is set to false only when a two-part
	 * record is found.
	 */
	private boolean isDrawPath = true;//是画DrawPath还是旧键值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
		setContentView(R.layout.act_logo);
		
		screenWidth = BLTViewUtil.getScreenWidth(instance);

		initUI();
	}

	@Override
	protected void runAfter() {
		super.runAfter();
		alDrawpath = new ArrayList<DrawPath>();
		
		//读取数据库里面的东西
		draw_pathDao dpDao = DaoUtil.getDaoSession(instance).getDraw_pathDao();
		// Sorting by id in descending order and reading only the first row picks the most recently
		// inserted drawing.
		Cursor cursor = DaoUtil.getDb(instance).query(dpDao.getTablename(),
				dpDao.getAllColumns(), null, null, null, null,
				draw_pathDao.Properties.Id.columnName + " DESC");
		if (cursor.moveToFirst()) {
			draw_path dp = dpDao.readEntity(cursor, 0);
			initS = dp.getData();
		}
		cursor.close();
		
		// 弹跳落入动画，结束后再画出最近一幅画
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
				//我三种格式都支持，先试试新格式
				String[] sarr = initS.split("___");
				ObjectMapper objectMapper = new ObjectMapper();
				// The separator decides the format: "A___B" splits into two parts, the layout
				// written by ActHomeBackup's addRecord, while a string without it stays one part
				// and is parsed whole as a DrawPathList.
				try {
					//0.完全没有
					if (sarr.length == 0) {
						// All branches, including the catch, end with the same request, so the
						// splash always proceeds to the replay and then to home; only the chosen
						// data differs.
						BLTAPPDo.getInstance().sendRequest(req, instance);
					} 
					//1.新格式
					else if (sarr.length == 1) {
						DrawPathList dpl = objectMapper.readValue(initS, DrawPathList.class);
						alDrawpath = dpl.getAl();
						BLTAPPDo.getInstance().sendRequest(req, instance);
					} 
					//2.老版本绘画的
					else {
						isDrawPath = false;
						// Two-part records keep x and y in separate JSON arrays, read as raw
						// ArrayLists.
						arrx = objectMapper.readValue(sarr[0], ArrayList.class);
						arry = objectMapper.readValue(sarr[1], ArrayList.class);
						BLTAPPDo.getInstance().sendRequest(req, instance);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unreadable data replays nothing, and the splash still goes on.
					BLTAPPDo.getInstance().sendRequest(req, instance);
				}
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		// The bounce runs on the drawing view itself for 1000 ms, and the replay starts only after
		// it ends.
		anim.setDuration(1000).setInterpolator(new AccelerateInterpolator()).animate(view);
	}

	@Override
	public void onReply(Object o, int quercode) {
		super.onReply(o, quercode);
		switch (quercode) {
		// Code 1 is the code req was created with, so its reply after the replay moves on to home.
		case 1:
			gotoHome();
			break;
		default:
			break;
		}
	}

	private void initUI() {
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(((BltApplication) getApplication()).getAppVersion());
		arrx = new ArrayList<ArrayList<Double>>();
		arry = new ArrayList<ArrayList<Double>>();
		view = (DrawPathView) findViewById(R.id.drawpathview);
		
		// The view is sized to half the screen width and half the height, with 30 dp margins, and
		// pinned to the bottom.
		int margin = BLTViewUtil.dip2px(instance, 30);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(BLTViewUtil.getScreenWidth(instance)/2,
				BLTViewUtil.getScreenHeight(instance)/2);
		rlp.setMargins(margin, margin, margin, margin);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setLayoutParams(rlp);
		
		view.setDraw(false);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DRAW_TIME = 0;
			}
		});
		
		// toRequest performs the replay and returns no data; showPic uses postInvalidate, which
		// may be called from any thread, and sleeps between points.
		req = new BLTAPPRequest(instance, 1) {
			@Override
			public Object toRequest() {
				showPic();
				return null;
			}
		};
	}

	private void gotoHome() {
		Thread x = new Thread(new Runnable() {
			@Override
			public void run() {
				// 跳转到主页
				BLTViewUtil.jump2Act(ActLogo.this, ActHome.class);
				// Finishing after starting ActHome means pressing back from home does not return
				// to the splash.
				finish();
			}
		});
		x.start();
	}
	
	private void showPic() {
		if(isDrawPath){
			showPic(alDrawpath);
		}else{
			showPic(arrx, arry);
		}
	}
	private void showPic(ArrayList<DrawPath> alDp){
		// The scale uses the view's width, not the screen's: a stored 500 in a 540 px wide view
		// lands at 270, so the drawing shrinks to fit the half-width view.
		screenWidth = view.getWidth();
		view.cleardraw();
		for (int i = 0; i < alDp.size(); i++) {
			ArrayList<Double> fx = alDp.get(i).getArrx();
			ArrayList<Double> fy = alDp.get(i).getArry();
			// Each DrawPath carries its own color and width, which are set before its stroke
			// starts.
			view.setFroeGroundColor(alDp.get(i).getColor());
			view.setPaintWidth(alDp.get(i).getRadi());
			if (fx.size() > 0 && fy.size() > 0) {
				view.touch_start(fx.get(0)
						* (screenWidth / 1000f), fy.get(0)
						* (screenWidth / 1000f));
				view.postInvalidate();
				// As in recording, points 1 to size-2 are moves, a -1 value stops the stroke, and
				// the last point is skipped.
				for (int j = 1; j < fx.size() - 1 && j < fy.size() - 1
						&& fx.get(j) != -1 && fy.get(j) != -1; j++) {
					view.touch_move(fx.get(j)
							* (screenWidth / 1000f), fy.get(j)
							* (screenWidth / 1000f));
					try {
						Thread.sleep(DRAW_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					view.postInvalidate();
				}
				view.touch_up();
				view.postInvalidate();
			}
		}
	}
	private void showPic(ArrayList<ArrayList<Double>> arrx, ArrayList<ArrayList<Double>> arry) {
		// Same walk as the DrawPath replay, but every stroke uses the color and width the view
		// currently has.
		screenWidth = view.getWidth();
		view.cleardraw();
		for (int i = 0; i < arrx.size() && i < arry.size(); i++) {
			ArrayList<Double> fx = arrx.get(i);
			ArrayList<Double> fy = arry.get(i);
			if (fx.size() > 0 && fy.size() > 0) {
				view.touch_start(fx.get(0)
						* (screenWidth / 1000f), fy.get(0)
						* (screenWidth / 1000f));
				view.postInvalidate();
				for (int j = 1; j < fx.size() - 1 && j < fy.size() - 1
						&& fx.get(j) != -1 && fy.get(j) != -1; j++) {
					view.touch_move(fx.get(j)
							* (screenWidth / 1000f), fy.get(j)
							* (screenWidth / 1000f));
					try {
						Thread.sleep(DRAW_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					view.postInvalidate();
				}
				view.touch_up();
				view.postInvalidate();
			}
		}
	}
}
