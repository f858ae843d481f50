/*
 * Base activity for the app's screens. On creation it adds itself to a static list of open screens
 * and builds a non-cancelable wait dialog that request callbacks close. It also prepares sReq with
 * code BASE_REQUEST, and after a 500 ms delay on a helper thread it calls runAfter on the UI
 * thread. It reports resume and pause to Umeng analytics and wires title-bar touches to
 * double-click and long-press hooks. When isOpenLeftFinish is set, a fast rightward swipe closes
 * the screen.
 */
package com.mimedex.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.framework.util.BLTAPPRequest;
import com.mimedex.framework.util.BLTCallBack;
import com.mimedex.framework.util.BLTToast;
import com.mimedex.framework.util.BltNewApiMethods;
import com.mimedex.library.sdk.utils.AdUtil;
import com.mimedex.library.widget.WaitProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActBase extends Activity implements BLTCallBack,
		View.OnTouchListener {

	/**
	 * Set to this in onCreate, as instant is.
	 */
	protected ActBase instance;
	/**
	 * 请稍后刷新显示控件
	 */
	protected WaitProgressDialog waitDlg;
	/**
	 * Entries are added in onCreate and removed in finish() or onDestroy, so a screen the system
	 * destroys is not kept.
	 */
	protected static ArrayList<Activity> actList = new ArrayList<Activity>();
	protected Activity instant;
	protected TextView tvTitle, tvLeft, tvRight;
	protected ImageView ivBack, ivSee;
	protected BLTAPPRequest sReq;
	/**
	 * Lives from the first touch until ACTION_UP.
	 */
	private VelocityTracker mVelocityTracker;// 手势滑动

	/**
	 * In pixels per second, matching computeCurrentVelocity(1000).
	 */
	private static final int XSPEED_MIN = 200;
	/**
	 * Minimum rightward travel, in raw pixels.
	 */
	private static final int XDISTANCE_MIN = 150;
	private float xDown, xMove;
	private final int BASE_REQUEST = 0x01;// 基类网络请求码
	protected boolean isOpenLeftFinish = false;

	/**
	 * The click state is held by the screen, so the listeners on the title and on its parent count
	 * taps together.
	 */
	private int count = 0;
	private long firClick = 0;
	private long secClick = 0;
	private long longClick = 0;
	/**
	 * Read only in onCreate, so setIsOpenShowWaitDlg takes effect only if called before
	 * super.onCreate.
	 */
	private boolean isOpenShowWaitDlg=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		ActBase.actList.add(this);
		instant = this;
		waitDlg = new WaitProgressDialog(instant);
		waitDlg.setCancelable(false);
		waitDlg.setTitle("请稍后~");

		// Built on the UI thread, so its Handler delivers onReply and onFailReply there, with
		// queryCode BASE_REQUEST.
		sReq = new BLTAPPRequest(this, BASE_REQUEST) {

			@Override
			public Object toRequest() {
				ArrayList<String> al = new ArrayList<String>();

				return al;
			}
		};
		if (isOpenShowWaitDlg) {
			waitDlg.show();
		}

		// The 500 ms wait happens on a helper thread so screen setup is not held up. runAfter then
		// runs on the UI thread even if the screen has finished meanwhile.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						runAfter();
					}
				});
			}
		}).start();
	}

	/**
	 * 若有需求，子类请重写这个方法，不影响界面加载
	 */
	protected void runAfter() {

	}

	/**
	 * 初始化titleBar<br>
	 * 若是LinearLayout 则 tvTitle.getParent().getParent()<br>
	 * 若是RelativeLayout 则 tvTitle.getParent()
	 * 
	 * @param title
	 */
	protected void initTitleBar(String title) {
		// All five views must exist in the layout, because tvTitle is used right away.
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivSee = (ImageView) findViewById(R.id.iv_see);
		tvRight = (TextView) findViewById(R.id.tv_right);

		tvTitle.setText(title);
		// The title and its parent get separate listeners, but both count clicks in the shared
		// fields above.
		tvTitle.setOnTouchListener(new onDoubleClick());
		((View) tvTitle.getParent()).setOnTouchListener(new onDoubleClick());
		// The grandparent gets this screen's swipe handler.
		if (tvTitle.getParent().getParent() != null) {
			((View) tvTitle.getParent().getParent())
					.setOnTouchListener(this);
		}
	}

	/**
	 * 启动本界面的广告SDK（不放横幅）
	 */
	protected void initTools() {
		AdUtil.initAd(instance, null);
	}

	/**
	 * 标题栏双击事件 <br>
	 * 若要进行双击实现此方法
	 */
	protected void setOnTitleBarDoubleClick() {

	}

	/**
	 * 标题栏长按事件 <br>
	 * 若要进行长按实现此方法
	 */
	protected void setOnTitleBarLongClick() {

	}

	public void onReply(Object o, int queryCode) {
		// Closes the wait dialog for any reply, whatever the query code. A subclass override keeps
		// this only by calling super.
		if (waitDlg.isShowing()) {
			waitDlg.cancel();
		}
	}

	@Override
	public void onFailReply(String info, int queryCode) {
		// Unlike onReply, this cancels without checking isShowing.
		waitDlg.cancel();
		if (info != null) {
			try {
				BLTToast.showToast(this.instant, info);
			} catch (ClassCastException ex) {

			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Removing here and again in onDestroy is harmless, because removing an absent entry
		// leaves the list unchanged.
		ActBase.actList.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActBase.actList.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

	/**
	 * Finishes screens in the order they were opened and stops at this screen. With list [A, B,
	 * C], a call from C finishes A and B and returns at C, so the list is cleared only when this
	 * screen is not in it.
	 */
	public void finishAll() {
		// A copy: finish() removes each screen from actList.
		ArrayList<Activity> listed = new ArrayList<Activity>(ActBase.actList);
		for (int i = 0; i < listed.size(); i++) {
			Activity act = listed.get(i);
			if (act != null && act.equals(instant)) {
				return;
			} else {
				// isDestoryed needs API 17 or later.
				if (act != null && !BltNewApiMethods.isDestoryed(act)) {
					act.finish();
				}
			}
		}
		ActBase.actList.clear();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * A screen that closes on a swipe right sees every touch first, so a clickable view that
	 * covers it cannot hide the swipe; the touch then goes on to the views as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isOpenLeftFinish) {
			// onTouch ignores its view argument, so the decor view only fills that parameter.
			onTouch(getWindow().getDecorView(), ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		createVelocityTracker(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();

			// 活动的距离
			int distanceX = (int) (xMove - xDown);
			// 获取顺时速度
			int xSpeed = getScrollVelocity();

			// 当滑动的距离大于我们设定的最小距离且滑动的瞬间速度大于我们设定的速度时，关闭当前activity
			if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN
					&& isOpenLeftFinish) {
				finish();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only ACTION_UP recycles the tracker, after which the next event obtains a fresh one.
			recycleVelocityTracker();
			break;
		}
		// Returning true consumes the event for the title-bar grandparent. dispatchTouchEvent
		// ignores this value.
		return true;
	}

	/**
	 * 关闭本界面的手势
	 * 
	 * @param event
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 获取速度
	 * 
	 * @return
	 */
	private int getScrollVelocity() {
		// An argument of 1000 gives pixels per second, and the sign is dropped so only speed is
		// compared.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	/**
	 * 是否打开加载进度条
	 * @param isOpen
	 */
	protected void setIsOpenShowWaitDlg(boolean isOpen) {
		isOpenShowWaitDlg=isOpen;
	}

	/*******************************标题栏双击 *******************************/
	class onDoubleClick implements View.OnTouchListener {

		/**
		 * Per listener, this marks that a long press already fired during the current press, so it
		 * fires once.
		 */
		private boolean isClear;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isClear = false;
				longClick = System.currentTimeMillis();
				// Two downs within 1000 ms form a double click. Downs at t=0 and t=800 call
				// setOnTitleBarDoubleClick, downs at t=0 and t=1500 do not, and in both cases
				// counting starts over.
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();

				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						setOnTitleBarDoubleClick();
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}

			else if (MotionEvent.ACTION_MOVE == event.getAction()) {
				if (!isClear) {
					// A long press is reported once the press has lasted over 1000 ms. It is
					// checked only on move or up events, so a finger held perfectly still reports
					// on release.
					if (System.currentTimeMillis() - longClick > 1000) {
						setOnTitleBarLongClick();
						isClear = true;
					}
				}
			}

			else if (MotionEvent.ACTION_UP == event.getAction()) {
				if (!isClear) {
					if (System.currentTimeMillis() - longClick > 1000) {
						setOnTitleBarLongClick();
						isClear = true;
					}
				}
			}

			return true;
		}
	}

}
