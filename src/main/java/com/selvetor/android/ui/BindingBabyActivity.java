/*
 * Registers a child with the web service, uploads the child's photo, and then binds a watch serial
 * number to that child. The submit button checks the form and starts a thread that only posts
 * message 1; the handler then runs bindingChild, which appends the child to
 * MyApp.mCurrentChildArray, uploads mFile and offers to type or scan the serial.
 * bindingChildTerminal stores MyApp.mCurrentTsn and starts WatchTask, which makes up to three
 * requests and opens MainActivity unless it sees an exception or a timeout result. For the photo,
 * showCamera picks camera or gallery, and onActivityResult sends the image to a square crop
 * written to /sdcard/SELVETOR/ under imageName.
 */
package com.selvetor.android.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.android.MyApp;
import com.selvetor.android.R;
import com.selvetor.android.config.WsContants;
import com.selvetor.android.ui.base.BaseActivity;
import com.selvetor.android.utils.HttpUpLoadFile;
import com.selvetor.android.utils.WsHelper;
import com.selvetor.android.view.CustomDialog;
import com.selvetor.android.view.MyActionBar;
import com.selvetor.android.view.datepicker.AgeWheel;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 添加宝贝
 */
public class BindingBabyActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult, so they must stay
	 * distinct.
	 */
	private final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final static int PHOTO_REQUEST_CUT = 3;// 结果
	private final static int SCAN = 4;// 二维码扫描
	private MyActionBar action_bar;
	private EditText et_Name, et_height, et_age, et_sex;// 宝贝姓名,身高
	private LinearLayout ll_age, ll_sex;// 年龄布局,性别布局
	private Button btn_binding_baby;
	private ImageView baby_image;

	private AgeWheel ageWheel;
	/**
	 * Set when the user picks camera or gallery, and reused by startPhotoZoom and the crop result
	 * to rebuild the same file path, so it must be set before any photo request returns.
	 */
	private String imageName;
	private File file;
	private String url;
	/**
	 * Stays null until a crop result arrives; the crop result replaces it with a single "file"
	 * entry, so only the latest image is sent.
	 */
	Map<String, File> mFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_baby);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		action_bar = (MyActionBar) findViewById(R.id.action_bar);
		action_bar.setTitleText(R.string.add_baby, R.color.white);
		action_bar.hideProcessingProgessBar();
		action_bar.setActionButtonImage(R.drawable.umeng_socialize_title_back_bt_selected);
		baby_image = (ImageView) findViewById(R.id.baby_image);
		et_Name = (EditText) findViewById(R.id.et_addBabyName);
		et_height = (EditText) findViewById(R.id.et_Babyheight);
		et_age = (EditText) findViewById(R.id.et_Babyage);
		et_sex = (EditText) findViewById(R.id.et_Babysex);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		btn_binding_baby = (Button) findViewById(R.id.user_show_btnaddBaby);

	}

	@Override
	protected void initView() {
		action_bar.bindAction(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts MainActivity; this activity is not finished here.
				Intent intent = new Intent(BindingBabyActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		baby_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCamera();
			}
		});
		btn_binding_baby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in the order name, age, height, sex, and only the first empty
				// one gets a toast; the photo is not checked.
				if (et_Name.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入宝贝名称", Toast.LENGTH_SHORT).show();
				} else if (et_age.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入宝贝年龄", Toast.LENGTH_SHORT).show();
				} else if (et_height.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入宝贝身高", Toast.LENGTH_SHORT).show();
				} else if (et_sex.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入宝贝性别", Toast.LENGTH_SHORT).show();
				} else {
					// The thread only posts message 1, so bindingChild runs on the thread that
					// owns the handler rather than on this thread.
					new Thread(runnable).start();
				}
			}
		});

		OnSexClickListen onSexClickListen = new OnSexClickListen();
		et_sex.setOnClickListener(onSexClickListen);
		ll_sex.setOnClickListener(onSexClickListen);
		ll_age.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new wheel is made on each open, and et_age changes only when OK is pressed.
				ageWheel = new AgeWheel(BindingBabyActivity.this, true);
				new AlertDialog.Builder(BindingBabyActivity.this).setTitle(R.string.age).setView(ageWheel.getView()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_age.setText(ageWheel.getTime());
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
			}
		});

	}

	// 点击后弹出对话框
	class OnSexClickListen implements View.OnClickListener {

		/**
		 * Minus one means no item has been tapped yet; one instance is shared by et_sex and
		 * ll_sex, so the value persists between openings.
		 */
		int singleSelectedId = -1;

		@Override
		public void onClick(View v) {
			// 提示框
			AlertDialog.Builder builder = new AlertDialog.Builder(BindingBabyActivity.this);

			builder.setTitle("请选择性别");
			final String[] sex = new String[] { "男", "女" };
			builder.setSingleChoiceItems(sex, 0, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					singleSelectedId = which;
					// Tapping an item writes the text at once, even if the dialog is then
					// dismissed without OK.
					et_sex.setText(sex[which]);
				}

			});

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Item 0 is only shown as checked, which does not fire the item callback;
					// pressing OK untouched leaves -1, which is turned into 0, so the text becomes
					// "男".
					switch (singleSelectedId) {
					case -1:
						singleSelectedId = 0;
						et_sex.setText(sex[singleSelectedId]);
						break;
					default:
						et_sex.setText(sex[singleSelectedId]);
						break;
					}

				}
			});

			builder.show();

		}

	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Static, so it is shared by every instance of this activity; handler message 2 reads it.
	 */
	static String tsn;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 registers the child, and message 2 binds the static tsn to the current
			// name.
			switch (msg.what) {
			case 1:
				bindingChild(et_Name.getText().toString());

				break;
			case 2:
				bindingChildTerminal(et_Name.getText().toString(), tsn);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 绑定宝贝
	private void bindingChild(final String child) {
		// The progress bar shown here is hidden first in the callback, whatever the outcome. The
		// request reads the fields directly, while child is used for the list entry and the
		// upload.
		action_bar.showLoadingProgessBar();
		doAsync(new Callable<String>() {

			@Override
			public String call() throws Exception {
				return WsHelper.bindingPhoneUserChild(et_Name.getText().toString(), et_age.getText().toString(), et_sex.getText().toString(), et_height.getText().toString());
			}
		}, new com.selvetor.android.task.Callback<String>() {

			@Override
			public void onCallback(String pCallbackValue) {
				action_bar.hideLoadingProgessBar();
				try {
					JSONObject jsonObject = new JSONObject(pCallbackValue);
					final int code = jsonObject.getInt("code");
					// Code 0 is success and code 3 shows that the device is already bound; other
					// codes show nothing. Bad JSON or a missing "code" falls into the catch block.
					if (code == 0) {
						Log.i("绑定孩子是：", child);
						Map<String, String> m = new HashMap<String, String>();
						m.put("child", child);
						MyApp.mCurrentChildArray.add(m);
						for (int i = 0; i < MyApp.mCurrentChildArray.size(); i++) {
							Log.i("增加后：", MyApp.mCurrentChildArray.get(i).toString());
						}

						// 通过Http上传图片
						new Thread(new Runnable() {

							@Override
							public void run() {
								// Both values are URL-encoded as UTF-8, e.g. "Tom Lee" becomes
								// "Tom+Lee" and Chinese characters become percent escapes.
								String url = WsContants.WA_URL + "/api/tPhoneUserChild/Post?phone=" + encodeQueryValue(String.valueOf(MyApp.mCurrentPhone)) + "&child=" + encodeQueryValue(child);
								Object result = HttpUpLoadFile.sendFile(url, null, mFile);
								Log.i("result", result.toString());
							}
						}).start();

						
							// The positive button opens the serial-entry dialog; the negative one
							// launches the scanner with SCAN, and its result comes back through
							// onActivityResult.
							new AlertDialog.Builder(BindingBabyActivity.this).setTitle(R.string.binding_type).setPositiveButton("手动输入序列号", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									bindingDialog();
								}
							}).setNegativeButton("二维码扫描", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent = new Intent(BindingBabyActivity.this, CaptureActivity.class);
									startActivityForResult(intent, SCAN);
								}
							}).show();
						
						showMessageShort("绑定成功");
					} else if (code == 3) {
						showMessageShort("设备号已经绑定");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMessageShort("绑定失败");
				}
			}
		});

	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
	 * unchecked rather than handled.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void bindingDialog() {
		final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_binding, R.style.Dialog_Fullscreen, 250, 200);
		Button btn_binding_terminal = (Button) dialog.findViewById(R.id.positiveButton);

		// 确认按钮
		btn_binding_terminal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The serial is trimmed; if it is empty, the dialog stays open with a
						// toast, otherwise it binds and closes.
						String tsn = ((EditText) dialog.findViewById(R.id.et_tsn)).getText().toString().trim();
						if (!tsn.isEmpty()) {
							bindingChildTerminal(et_Name.getText().toString(), tsn);
							dialog.dismiss();
						} else {
							Toast.makeText(BindingBabyActivity.this, "设备号不能为空", Toast.LENGTH_SHORT).show();
						}
					}
				});

		dialog.show();
	}

	// 绑定手表
	private void bindingChildTerminal(final String child, final String tsn) {
		// The toast shows the child name and the serial joined with no separator.
		Toast.makeText(getApplicationContext(), child + tsn, Toast.LENGTH_SHORT).show();
		action_bar.showLoadingProgessBar();
		doAsync(new Callable<String>() {

			@Override
			public String call() throws Exception {
				return WsHelper.bindingPhoneUserChildTerminal(child, tsn);
			}
		}, new com.selvetor.android.task.Callback<String>() {

			@Override
			public void onCallback(String pCallbackValue) {
				action_bar.hideLoadingProgessBar();
				try {
					JSONObject jsonObject = new JSONObject(pCallbackValue);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// Stored globally before initData, which reads it.
						MyApp.mCurrentTsn = tsn;
						initData();
					} else if (code == 3)
						showMessageShort("设备不能重复绑定");
					else
						Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					showMessageShort("绑定失败");
				}
			}
		});
	}

	private void initData() {
		// The map is replaced, dropping any earlier parameters, and holds only the serial.
		MyApp.mRequestParam = new HashMap<String, String>(1);
		MyApp.mRequestParam.put("tsn", MyApp.mCurrentTsn);
		WatchTask task = new WatchTask(this);
		task.execute((Void) null);
	}
		
	/**
	 * Holds the activity through a weak reference so a running task does not keep it alive; each
	 * use checks get() first.
	 */
	static class WatchTask extends AsyncTask<Void, Integer, String>
	{
		Exception mException = null;
		WeakReference<BindingBabyActivity> mActivity;
		WatchTask(BindingBabyActivity activity)
		{
			mActivity = new WeakReference<BindingBabyActivity>(activity);
		}
		
		@Override
		protected String doInBackground(Void... params)
		{
			String result = null;
			try
			{
				// The requests are chained: each later one runs only while result is still null.
				// E.g. getMonitorNum returns "ConnectTimeout", so the other two are skipped; if
				// all three return null, onPostExecute opens MainActivity. The progress values 2
				// to 5 are ignored by onProgressUpdate.
				publishProgress(2);
				result = WsHelper.getMonitorNum();
				
				publishProgress(3);
				if (result == null) result = WsHelper.getSosNums();
				
				publishProgress(4);
				if (result == null) result = WsHelper.getModes();
				
				publishProgress(5);
			}
			catch (Exception ex)
			{
				// Any result set before the failure is kept, but onPostExecute checks mException
				// first.
				mException = ex;
			} 
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			switch (values[0])
			{
			default:
				break;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			// In order: an exception shows the failure toast, "ConnectTimeout" shows a toast,
			// "SocketTimeout" offers a retry, and anything else, including null, moves on to
			// MainActivity.
			if (mException != null)
			{
				if (mActivity.get() != null)
					Toast.makeText(mActivity.get(), R.string.failure, Toast.LENGTH_SHORT).show();
			}
			else if (mActivity.get() != null)
			{
				if ("ConnectTimeout".equals(result))
					Toast.makeText(mActivity.get(), R.string.ConnectTimeout, Toast.LENGTH_SHORT).show();
				else if ("SocketTimeout".equals(result))
				{
					new AlertDialog.Builder(mActivity.get())
					.setIcon(R.drawable.toast_icon)
					.setTitle(R.string.tip)
					.setMessage(R.string.SocketTimeout)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The retry builds a new task, because an AsyncTask instance can
							// execute only once.
							WatchTask task = new WatchTask(mActivity.get());
							task.execute((Void) null);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					})
					.create()
					.show();
				}
				else
				{
					Intent intent = new Intent(mActivity.get(), MainActivity.class);
					mActivity.get().startActivity(intent);
					
					// The fade animation has to follow startActivity; finishing afterwards removes
					// this screen from the back stack.
					mActivity.get().overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
					mActivity.get().finish();
				}
				
			}
			super.onPostExecute(result);
		}
		
	}

	// 选择拍照或者相册的弹出框
	private void showCamera() {

		// The dialog is shown first, because AlertDialog builds its own content on show and would
		// replace a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.alertdialog);
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// The name is month, day, hour, minute, second, then milliseconds with at least
				// two digits, so 7 ms gives "07", followed by ".png".
				imageName = getNowTime() + ".png";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to this path, and the TAKEPHOTO result reads it
				// back from the same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/SELVETOR/", imageName)));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});

		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gallery path also needs imageName, because the crop output is written to
				// that file.
				imageName = getNowTime() + ".png";
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();

			}
		});

	}

	@SuppressLint("SdCardPath")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results that are not OK are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			String result;
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// A size of 480 asks for a 480 by 480 crop.
				startPhotoZoom(Uri.fromFile(new File("/sdcard/SELVETOR/", imageName)), 480);
				break;

			case PHOTO_REQUEST_GALLERY:
				// The gallery returns the picked image's URI in data.
				if (data != null)
					startPhotoZoom(data.getData(), 480);
				break;

			case PHOTO_REQUEST_CUT:
				// The crop wrote to this path through EXTRA_OUTPUT; the bitmap is decoded from it
				// for display.
				url = "/sdcard/SELVETOR/" + imageName;
				Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/SELVETOR/" + imageName);
				file = new File("/sdcard/SELVETOR/" + imageName);
				mFile = new HashMap<String, File>();
				mFile.put("file", file);
				// 直接把拍照后的图片显示到imageview中
				baby_image.setImageBitmap(bitmap);
				break;
			case SCAN:
				// The scanner returns the serial in the "result" extra.
				result = data.getExtras().getString("result");
				bindingChildTerminal(et_Name.getText().toString(), result);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * @param uri
	 *            修改获取的图片的像素
	 * @param size
	 */
	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri, int size) {

		// The aspect ratio of 1:1 and equal output sizes give a square image; with return-data
		// false the image goes to the EXTRA_OUTPUT file instead of a bitmap inside the result
		// intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);

		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/SELVETOR/", imageName)));

		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 获取当前手机系统时间
	 * 
	 * @return 当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		// Uses the device's local time zone and default locale.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");

		return dateFormat.format(date);
	}
}
