/*
 * Shows the user's saved drawings as a grid, newest first, and offers a slide-up menu of extra
 * actions. A BLTAPPRequest with query code 1 reads every row of the draw_path table into
 * ListFindItem objects, and onReply copies them into dataFind, the list LvAdapter binds. The
 * isShowTime flag is shared by the click handlers and the adapter: a long press turns it on so
 * each cell shows its time and delete label. The back icon, back key and cell taps first clear
 * that mode, then close the menu, and only then act. Tapping a cell in the plain state plays a
 * short animation and then opens ActShowPic with the drawing's id.
 */
package com.mimedex.draw.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.library.ActBase;
import com.mimedex.draw.R;
import com.mimedex.draw.constant.ConstantDraw;
import com.mimedex.draw.greendao.draw_pathDao;
import com.mimedex.draw.model.ListFindItem;
import com.mimedex.library.network.XListSimpleAdapter;
import com.mimedex.draw.sdk.utils.AdUtil;
import com.mimedex.draw.sdk.utils.FeedBackUitl;
import com.mimedex.draw.sdk.utils.ShareUtil;
import com.mimedex.draw.util.DateFormat;
import com.mimedex.draw.util.PhotoUtil;
import com.mimedex.framework.util.BLTAPPDo;
import com.mimedex.framework.util.BLTAPPRequest;
import com.mimedex.framework.util.BLTJumpUtil;
import com.mimedex.framework.util.BLTPreference;
import com.mimedex.framework.util.BLTViewUtil;
import com.mimedex.framework.util.BarCodeUtil;
import com.mimedex.framework.util.ConstantBlt;
import com.mimedex.framework.util.DaoUtil;
import com.daimajia.androidanimations.library.attention.TadaAnimator;
import com.daimajia.androidanimations.library.bouncing_entrances.BounceInRightAnimator;
import com.daimajia.androidanimations.library.zooming_exits.ZoomOutUpAnimator;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActMyList extends ActBase {

	private LinearLayout llMenu;
	private GridView gv;
	private ArrayList<ListFindItem> dataFind;
	private LvAdapter adapter;
	private BLTAPPRequest req;
	/**
	 * True while cells show their time and delete labels; the adapter reads it on each bind, so
	 * every change is followed by notifyDataSetChanged.
	 */
	private boolean isShowTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_mylist);

		initTitleBar("");
		initTools();

		llMenu = (LinearLayout) findViewById(R.id.ll_menu);
		// The menu starts hidden; its visibility is the second level checked when unwinding state
		// on back or tap.
		llMenu.setVisibility(View.GONE);

		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unwinds one level per press: delete mode first, then the open menu, and finishes
				// the activity only when neither is active.
				if (isShowTime) {
					isShowTime = false;
					adapter.notifyDataSetChanged();
				} else {
					if (llMenu.getVisibility() == View.VISIBLE)
						setMenuVisible(false);
					else
						finish();
				}
			}
		});

		tvRight.setText("更多");
		tvRight.setTextColor(Color.BLACK);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the menu always leaves delete mode, so the two are never shown at once.
				isShowTime = false;
				adapter.notifyDataSetChanged();
				setMenuVisible(true);
			}
		});

		// On the first creation the stored count is 0, so it is set to 1 and no spot ad is shown;
		// every later creation shows one, which onReply dismisses 3 seconds after the list
		// arrives.
		int count = BLTPreference.readPreference(instance, ConstantBlt.IS_FIRST_LIST, 0);
		if (count == 0) {
			BLTPreference.writePreference(instance, ConstantBlt.IS_FIRST_LIST, 1);
		} else {
			AdUtil.showSpotAd(instance);
		}

		gv = (GridView) findViewById(R.id.gv);
		dataFind = new ArrayList<>();
		adapter = new LvAdapter(dataFind, this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Same priority as the back icon; a tap opens a drawing only when neither delete
				// mode nor the menu is active.
				if (isShowTime) {
					isShowTime = false;
					adapter.notifyDataSetChanged();
				} else {
					if (llMenu.getVisibility() == View.VISIBLE)
						setMenuVisible(false);
					else {
						TadaAnimator anim = new TadaAnimator();
						anim.addAnimatorListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {

							}

							@Override
							public void onAnimationEnd(Animator animator) {
								// Started only in onAnimationEnd, so the 1000 ms Tada animation
								// plays fully before ActShowPic opens; the id extra is a String
								// because toRequest builds it by string concatenation.
								Intent i = new Intent(instance, ActShowPic.class);
								i.putExtra("id", dataFind.get(position).id);
								startActivity(i);
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}
						});

						anim.setDuration(1000).animate(view);

					}

				}
			}
		});

		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (llMenu.getVisibility() == View.VISIBLE)
					setMenuVisible(false);

				// Returning true consumes the long press, so the item click listener does not also
				// run and start the open animation.
				isShowTime = true;
				adapter.notifyDataSetChanged();
				return true;
			}
		});

		// Query code 1 ties this request to the case in onReply. All columns are read with no
		// filter, sorted by Lastsubmit_time descending under the LOCALIZED collation, and the
		// cursor is closed before the list is returned.
		req = new BLTAPPRequest(instance, 1) {
			@Override
			public Object toRequest() {
				draw_pathDao dpDao = DaoUtil.getDaoSession(instance).getDraw_pathDao();
				String orderBy = draw_pathDao.Properties.Lastsubmit_time.columnName + " COLLATE LOCALIZED DESC";
				Cursor cursor = DaoUtil.getDb(instance).query(dpDao.getTablename(), dpDao.getAllColumns(),
						null, null, null, null, orderBy);
				ArrayList<ListFindItem> al = new ArrayList<>();
				ListFindItem l;
				while (cursor.moveToNext()) {
					l = new ListFindItem();
					l.id = cursor.getLong(cursor.getColumnIndex(draw_pathDao.Properties.Id.columnName)) + "";
					// The column is read as a string and parsed with Long.valueOf, so it must hold
					// a decimal millisecond count or the parse throws NumberFormatException.
					l.posttime = DateFormat.DateFormatByLong(Long.valueOf(cursor.getString(cursor.getColumnIndex(draw_pathDao.Properties.Lastsubmit_time.columnName))));
					l.pic = cursor.getString(cursor.getColumnIndex(draw_pathDao.Properties.Pic_path.columnName));
					al.add(l);
				}
				cursor.close();
				return al;
			}
		};

		// Initial load; setOnTitleBarDoubleClick resends the same request object to reload.
		BLTAPPDo.getInstance().sendRequest(req, instance);

	}

	@Override
	public void onReply(Object o, int quercode) {
		super.onReply(o, quercode);
		switch (quercode) {
			case 1:
				// The ad dismissal runs on its own timer: a worker thread sleeps 3000 ms and posts
				// the dismiss back to the UI thread, while the list below is updated at once.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AdUtil.dismissSpotAd(instance);
							}
						});
					}
				}).start();

				ArrayList<ListFindItem> al = (ArrayList<ListFindItem>) o;
				// Clearing and refilling keeps the same list instance the adapter was built with,
				// so notifyDataSetChanged sees the new rows.
				dataFind.clear();
				dataFind.addAll(al);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	public void btnClk(View v) {
		switch (v.getId()) {
			case R.id.tv_follow_me:
				BLTViewUtil.jump2Act(instance, ActFollow.class);
				break;
			case R.id.tv_feedback:
				FeedBackUitl.initFeedBack(instance);
				FeedBackUitl.startFeedBackAct();
				break;
			case R.id.tv_friend:
				// The runtime storage check applies only when ConstantDraw.isUp6 is set; otherwise
				// sharing starts directly. Request code 1000 is matched in
				// onRequestPermissionsResult.
				if (ConstantDraw.isUp6) {
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
								1000);
					} else
						toFriend();
				} else
					toFriend();

				break;
			case R.id.tv_market:
				BLTJumpUtil.jumpToMarket(instance);
				break;
			case R.id.tv_setting:
				BLTViewUtil.jump2Act(instance, ActSetting.class);
				break;
			case R.id.tv_about:
				AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				builder.setTitle("关于我们");
				builder.setMessage("我们是Acme\n如果喜欢我们，请继续关注我们~\n如果有什么意见和建议可以反馈给我们~");
				builder.setPositiveButton("确定", null);
				builder.create().show();
				break;
			case R.id.tv_cancel:
				setMenuVisible(false);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 1000) {
			// An empty grantResults array, which Android delivers when the request is interrupted,
			// is treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				toFriend();
			} else {
				// After a denial, a false rationale result points the user to system settings;
				// otherwise they are asked to allow storage access.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
					Toast.makeText(ActMyList.this, "请在系统应用权限中开启存储权限，否则此功能无法使用", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(ActMyList.this, "权限异常，请允许文件读写权限", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void toFriend() {
		// The wait dialog is shown on the UI thread before the worker starts and is dismissed from
		// the worker through runOnUiThread.
		waitDlg.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// the QR code image is generated once and cached by path in preferences
				String toFriendPath = BLTPreference.readPreference(instance, "draw_sp_friend_", "");
				// The QR bitmap is rebuilt when no path is stored or the stored file is gone; its
				// size is half the screen width, e.g. 540 px on a 1080 px screen, and the new path
				// replaces the stored one.
				if (TextUtils.isEmpty(toFriendPath) || !new File(toFriendPath).exists()) {
					Bitmap launcherBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
					Bitmap b = BarCodeUtil.createQRCodeBitmapWithPortrait("http://download.example/draw", launcherBmp,
							BLTViewUtil.getScreenWidth(instance) / 2);
					toFriendPath = PhotoUtil.saveToLocal(b);
					BLTPreference.writePreference(instance, "draw_sp_friend_", toFriendPath);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitDlg.dismiss();
					}
				});

				// Shares the text together with the cached image path, whether it was reused or
				// just created.
				ShareUtil.shareMsg(instance, "推荐给朋友", "画一画http://download.example/draw", "画一画http://download.example/draw", toFriendPath);
			}
		}).start();
	}

	@Override
	protected void setOnTitleBarDoubleClick() {
		super.setOnTitleBarDoubleClick();
		// Reloads the list and shows a spot ad; onReply dismisses the ad 3 seconds after the reply
		// arrives.
		BLTAPPDo.getInstance().sendRequest(req, instance);
		AdUtil.showSpotAd(instance);
	}

	/**
	 * true makes the menu visible and slides it in from the bottom; false starts the out animation
	 * and sets it GONE.
	 */
	private void setMenuVisible(boolean isv) {
		if (isv) {
			llMenu.setVisibility(View.VISIBLE);
			llMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.act_in_from_bottom));
		} else {
			llMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.act_out_from_top));
			llMenu.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Ad lifecycle is forwarded to AdUtil on stop and destroy.
		AdUtil.onStop(instance);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AdUtil.onDestroy(instance);
	}

	@Override
	public void onBackPressed() {
		// Same unwinding order as the back icon: delete mode, then the menu, then normal back
		// handling.
		if (isShowTime) {
			isShowTime = false;
			adapter.notifyDataSetChanged();
		} else {
			if (llMenu.getVisibility() == View.VISIBLE)
				setMenuVisible(false);
			else
				super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r;
		switch (keyCode) {
			// The hardware menu key toggles the menu and is consumed; every other key goes to the
			// base class.
			case KeyEvent.KEYCODE_MENU:
				if (llMenu.getVisibility() == View.VISIBLE)
					setMenuVisible(false);
				else
					setMenuVisible(true);
				r = true;
				break;
			default:
				r = super.onKeyDown(keyCode, event);
				break;
		}
		return r;
	}

	/**
	 * Binds dataFind, the list passed in at construction; getView indexes dataFind by position, so
	 * the two must stay the same list.
	 */
	private class LvAdapter extends XListSimpleAdapter<ListFindItem> {

		public LvAdapter(List<ListFindItem> data, Context c) {
			super(data, c);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			// Inflates a cell only when none is recycled and caches its views in a ViewHolder tag.
			// The image is sized to a quarter of the screen width by a quarter of the height plus
			// 3 dp, e.g. 270 x 480 px plus 3 dp on a 1080 x 1920 screen.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(R.layout.item_piclist, null);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				vh.iv = (ImageView) convertView.findViewById(R.id.iv);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BLTViewUtil.getScreenWidth(c) / 4,
						BLTViewUtil.getScreenHeight(c) / 4 + BLTViewUtil.dip2px(c, 3));
				vh.iv.setLayoutParams(lp);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Visibility is set on every bind, since a recycled cell may still carry the other
			// mode's state.
			if (isShowTime) {
				vh.tv_time.setVisibility(View.VISIBLE);
				vh.tv_del.setVisibility(View.VISIBLE);
			} else {
				vh.tv_time.setVisibility(View.GONE);
				vh.tv_del.setVisibility(View.GONE);
			}

			// The listener is reset on each bind so it uses the drawing this cell now shows.
			final ListFindItem item = dataFind.get(position);
			// Deleting zooms the cell out over 1000 ms, then removes the row by key and drops the
			// captured item from dataFind. After the refresh, the same cell view bounces back in
			// over 100 ms, since it now shows another row.
			vh.tv_del.setOnClickListener(v -> {
				ZoomOutUpAnimator anim = new ZoomOutUpAnimator();
				anim.addAnimatorListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						draw_pathDao dpd = DaoUtil.getDaoSession(instance).getDraw_pathDao();
						dpd.deleteByKey(Long.valueOf(item.id));
						dataFind.remove(item);
						adapter.notifyDataSetChanged();
						new BounceInRightAnimator().setDuration(100).animate((View) v.getParent());
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});

				anim.setDuration(1000).animate((View) v.getParent());
			});

			vh.tv_time.setText(BLTViewUtil.getStringValue(dataFind.get(position).posttime));

			if (!BLTViewUtil.isNull(dataFind.get(position).pic)) {
				String picPath = dataFind.get(position).pic;
				if (picPath.contains(ConstantDraw.FILE_PATH_IMG)) {
					picPath = "file://" + picPath;
				}
				ImageLoader.getInstance().displayImage(BLTViewUtil.getStringValue(picPath), vh.iv);

			} else
				vh.iv.setImageResource(R.mipmap.ic_launcher);

			return convertView;
		}

		/**
		 * Holds a cell's looked-up views so that rebinding a recycled cell skips findViewById.
		 */
		public class ViewHolder {
			public TextView tv_time, tv_del;
			public ImageView iv;
		}

	}


}
