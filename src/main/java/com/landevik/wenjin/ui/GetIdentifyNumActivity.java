/*
 * Shows a verification-code screen. On opening, it asks the server to send a code to the phone
 * number or mail address passed in the intent. It then either registers that account or, once the
 * server accepts the code, changes the signed-in user's mail or phone. onCreate runs initView
 * before initData, because initData labels the submit button, and runs both before sendIdentify,
 * which needs the send button and registerNum. The shared time field drives a background countdown
 * thread that posts to handler, and only handler touches the send button's text.
 */
package com.landevik.wenjin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landevik.wenjin.callback.CallBackResponseContent;
import com.landevik.wenjin.control.AppManager;
import com.landevik.wenjin.entity.CheckPhoneMailBean;
import com.landevik.wenjin.entity.UsualBean;
import com.landevik.wenjin.util.SharePreferences;
import com.landevik.wenjin.util.ToastFactory;
import com.landevik.wenjin.util.Utils;
import com.landevik.wenjin.util.XutilsRequestUtil;
import com.landevik.wenjin.widget.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.gold.R;

/**
 * 获取验证码
 * 
 */
public class GetIdentifyNumActivity extends BaseActivity {

	/** 注册or 更改 */
	public static final String EXTRA_K_IS_REG = "regOrChange";
	/** 注册方式 0 手机 1 邮箱 */
	public static final String REGESTERTYPE = "regesterType";	
	/** 更改邮箱or手机 0 手机 1 邮箱*/
	public static final String CHANGETYPE = "changeType";
	// 验证码输入框
	private ClearEditText etPhoneNumIdentity;
	private Button btnSendIdentityNum;
	private Button btnSubmit;
	/**
	 * Seconds left on the resend countdown. The worker thread reads and decrements it, onDestroy
	 * or a failed send sets it to 0 to end the loop early, and handler puts it back to 120 when
	 * the countdown ends.
	 */
	private int time = 120;
	/**
	 * 1为修改    2为注册
	 */
	private int regOrChange;
	/** 0手机     1 邮箱*/
	private int regesterType;
	/** 更改手机or邮箱  0:手机 1邮箱*/
	private int changeType;
	
	/** 注册手机／邮箱 */
	private String registerNum;
	/** 注册密码 */
	private String registerPsw;
	
	/**
	 * Built once in initData; every callback uses it to turn the reply text into a bean.
	 */
	private Gson gson;

	/** 修改 */
	public static final int CHANGE = 1;
	/** 注册 */
	public static final int REGISTER = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_identify_num);
		initView();
		
		// 初始化
		initData();
		// Sends the first code at once, so the user need not press the send button on arrival.
		sendIdentify();
	}

	@Override
	protected void onDestroy() {
		// Zeroing time afterwards makes the worker loop exit within about a second, and it still
		// posts -8 to handler.
		super.onDestroy();
		// 结束倒计时线程
		time = 0;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_usual_activity_head)).setText("输入验证码");
		etPhoneNumIdentity = (ClearEditText) findViewById(R.id.et_phone_number_identity);
		btnSendIdentityNum = (Button) findViewById(R.id.btn_send_identity_number);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
		
		Intent intent = getIntent();
		// A missing extra gives 0, which matches neither CHANGE nor REGISTER, so the button keeps
		// its layout text and onRegisterClick does nothing.
		regOrChange = intent.getIntExtra(EXTRA_K_IS_REG, 0);
		regesterType = intent.getIntExtra(REGESTERTYPE, 0);
		changeType = intent.getIntExtra(CHANGETYPE, 0);
		
		if (regOrChange == CHANGE) {
			btnSubmit.setText("提交更改");
		} else if (regOrChange == REGISTER) {
			btnSubmit.setText("提交注册");
		}
		// The target phone or mail for both registration and change; sendIdentify,
		// onRegisterClick, checkSecurityCode and changeMail all send it.
		registerNum = intent.getStringExtra("registerNum");
		registerPsw = intent.getStringExtra("registerPsw");
	}

	/**
	 * 发送验证码并开始倒计时
	 */
	private void sendIdentify() {

		// 禁用发送按钮
		btnSendIdentityNum.setBackgroundResource(R.drawable.shape_sendauthcode_press);
		// The button stays unclickable until handler receives -8, so a second countdown thread is
		// not started while one is running.
		btnSendIdentityNum.setClickable(false);
		btnSendIdentityNum.setText("再次发送(" + time + ")");

		new Thread(new Runnable() {

			@Override
			public void run() {
				// With time at 120, the loop posts -9 showing 120, sleeps about a second and drops
				// to 119, down to showing 1. After the last decrement time is 0, the loop ends and
				// -8 follows, roughly 120 seconds in.
				while (time > 0) {
					handler.sendEmptyMessage(-9);
					// Catches time being zeroed by onDestroy or getFailContent between the while
					// test and the sleep, saving one more wait.
					if (time <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
				}
				// Posted however the loop ended, so the button is re-enabled after an early stop
				// too.
				handler.sendEmptyMessage(-8);
			}
		}).start();
		
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginname", registerNum);		
		Log.e("注册电话", registerNum);
		// The request runs alongside the countdown, which has already started before any reply
		// arrives.
		XutilsRequestUtil.requestParamsData(params,
				"http://app-server.example/TrsAppServer/userLoginAndRegister/fPwdSendCoad.action",
				new CallBackResponseContent() {
			
			@Override
			public void getResponseContent(String content) {
				// A null bean or a code other than "success" counts as a failed send, but the
				// countdown keeps running in that case.
				CheckPhoneMailBean checkPhoneMailBean = gson.fromJson(content, CheckPhoneMailBean.class);
				if (checkPhoneMailBean!=null && "success".equals(checkPhoneMailBean.getCode())) {
					ToastFactory.getToast(GetIdentifyNumActivity.this, "验证码发送成功，请查看").show();
				}else {
					ToastFactory.getToast(GetIdentifyNumActivity.this, "验证码发送失败，请再次发送").show();
				}
			}
			
			@Override
			public void getFailContent(String content) {
				Log.e("验证码发送----", content);
				ToastFactory.getToast(GetIdentifyNumActivity.this, "验证码发送失败，请再次发送").show();
				// Only a request failure cuts the countdown short, which leads to -8 resetting the
				// button.
				time = 0;

			}
		});
	}

	/**
	 * 更新发送按钮状态
	 */
	Handler handler = new Handler() {
		// Runs on the thread that created the activity, so the worker's button updates happen
		// here. -9 refreshes the countdown label; -8 restores the send button and refills time.
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				btnSendIdentityNum.setText("再次发送(" + time + ")");
			} else if (msg.what == -8) {
				btnSendIdentityNum.setText("发送验证码");
				btnSendIdentityNum.setClickable(true);
				btnSendIdentityNum.setBackgroundResource(R.drawable.shape_sendauthcode_unpress);
				// Refilling here rather than in sendIdentify means the next send starts from 120
				// whichever way the previous countdown ended.
				time = 120;
			}
		};
	};

	/**
	 * 发送验证码
	 * 
	 * @param v
	 */
	public void onSendIdentityNumClick(View v) {
		// Reachable only while the button is clickable, which is after the countdown's -8.
		sendIdentify();
	}

	/**
	 * 点击注册／修改
	 * 
	 * @param v
	 */
	public void onRegisterClick(View v) {
		// 注册
		if (regOrChange == REGISTER) {
			 // 1 registers by mail and 0 by phone; any other value sends nothing. Neither branch
			 // checks locally that a code was typed, unlike checkSecurityCode.
			 if (regesterType == 1) {
				
				RequestParams params = new RequestParams();
				params.addBodyParameter("mail", registerNum);
				// The password is passed through Utils.md5 before it is sent.
				params.addBodyParameter("passwd", Utils.md5(registerPsw));
				params.addBodyParameter("identify", etPhoneNumIdentity.getText().toString());
				
				XutilsRequestUtil.requestParamsData(params,
						"http://app-server.example/TrsAppServer/userLoginAndRegister/userMailRegister.action",
						new CallBackResponseContent() {
					
					@Override
					public void getResponseContent(String content) {
						UsualBean registerBean = gson.fromJson(content, UsualBean.class);
						if (registerBean != null && "success".equals(registerBean.getCode())) {
							ToastFactory.getToast(GetIdentifyNumActivity.this, "注册成功").show();
							Intent intent = new Intent(GetIdentifyNumActivity.this, LoginActivity.class);
							startActivity(intent);
							// On mail success it opens LoginActivity and calls AppManager's
							// finishActivityList, while the phone branch only finishes this
							// activity.
							AppManager.getAppManager().finishActivityList();
						}else {
							ToastFactory.getToast(GetIdentifyNumActivity.this, "注册失败").show();
						}
					}
					@Override
					public void getFailContent(String content) {
						// A failed request is only logged; the user sees no message and stays on
						// this screen.
						Log.e("注册----", content);

					}
				});
				
	       } else if (regesterType == 0) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", registerNum);
				params.addBodyParameter("passwd", Utils.md5(registerPsw));
				params.addBodyParameter("identify", etPhoneNumIdentity.getText().toString());
				XutilsRequestUtil.requestParamsData(params,
						"http://app-server.example/TrsAppServer/userLoginAndRegister/userPhoneRegister.action",
						new CallBackResponseContent() {
					
					@Override
					public void getResponseContent(String content) {
						UsualBean registerBean = gson.fromJson(content, UsualBean.class);
						if (registerBean != null && "success".equals(registerBean.getCode())) {
							ToastFactory.getToast(GetIdentifyNumActivity.this, "注册成功").show();
							Intent intent = new Intent(GetIdentifyNumActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}else {
							ToastFactory.getToast(GetIdentifyNumActivity.this, "注册失败").show();
						}					}
					
					@Override
					public void getFailContent(String content) {
						Log.e("注册----", content);

					}
				});
	        }
		} else if (regOrChange == CHANGE) {
			//校验验证码
			checkSecurityCode();
			
		}
	}
	
	/**
	 * 校验验证码
	 */
	private void checkSecurityCode() {
		// 验证码
		String securityCode = etPhoneNumIdentity.getText().toString();
		// An empty code only shows a toast and sends no request.
		if (!TextUtils.isEmpty(securityCode)) {

			RequestParams params = new RequestParams();
			// The token comes from SharePreferences, with "0" passed as the default argument.
			params.addBodyParameter("token", SharePreferences.getToken(this, "token", "0").toString());
			params.addBodyParameter("loginname", registerNum);
			params.addBodyParameter("identify", securityCode);
			
			XutilsRequestUtil.requestParamsData(params,
					"http://app-server.example/TrsAppServer/userLoginAndRegister/fPwdValiCoad.action",
					new CallBackResponseContent() {

				@Override
				public void getResponseContent(String content) {
					CheckPhoneMailBean checkPhoneMailBean = gson.fromJson(content, CheckPhoneMailBean.class);
					if (checkPhoneMailBean != null && "success".equals(checkPhoneMailBean.getCode())) {
						// The change request is sent only after the server accepts the code, and
						// changeMail sends the same typed code again.
						changeMail();
					}else {
						ToastFactory.getToast(activity, "验证码错误").show();
					}
				}

				@Override
				public void getFailContent(String content) {
					Log.e("用户信息----", content);

				}
			});

		}else {
			ToastFactory.getToast(activity, "请输入验证码").show();
		}
	}

	/**
	 * 更改邮箱手机号
	 */
	private void changeMail() {
		// A null or empty registerNum does nothing, with no message.
		if (!TextUtils.isEmpty(registerNum)) {
			
			// 1 changes the mail and 0 the phone; other values send nothing.
			if (changeType == 1) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SharePreferences.getToken(this, "token", "0").toString());
				params.addBodyParameter("mail", registerNum);
				params.addBodyParameter("identify", etPhoneNumIdentity.getText().toString());
			
				XutilsRequestUtil.requestParamsData(params,
						"http://app-server.example/TrsAppServer/ownInformation/upOwnEmail.action",
						new CallBackResponseContent() {
	
					@Override
					public void getResponseContent(String content) {
						Intent intent = new Intent(activity, PersonSettingActivity.class);
						CheckPhoneMailBean checkPhoneMailBean = gson.fromJson(content, CheckPhoneMailBean.class);
						if (checkPhoneMailBean != null && "success".equals(checkPhoneMailBean.getCode())) {
							ToastFactory.getToast(activity, "邮箱修改成功").show();
							// The new mail is stored locally only on success.
							SharePreferences.setMail(activity, "mail", registerNum);
							intent.putExtra("mail", registerNum);
						}else {
							ToastFactory.getToast(activity, "邮箱修改不成功").show();
							intent.putExtra("mail", "");
						}
						// RESULT_OK is returned on success and on refusal alike; on refusal the
						// "mail" extra is an empty string.
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
	
					@Override
					public void getFailContent(String content) {
						Log.e("用户信息----", content);
	
					}
				});
			}else if (changeType == 0) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SharePreferences.getToken(this, "token", "0").toString());
				params.addBodyParameter("phone", registerNum);
				params.addBodyParameter("identify", etPhoneNumIdentity.getText().toString());
			
				XutilsRequestUtil.requestParamsData(params,
						"http://app-server.example/TrsAppServer/ownInformation/upOwnPhone.action",
						new CallBackResponseContent() {
	
					@Override
					public void getResponseContent(String content) {
						Log.e("密码修改结果", content);
						Intent intent = new Intent(activity, PersonSettingActivity.class);
						CheckPhoneMailBean checkPhoneMailBean = gson.fromJson(content, CheckPhoneMailBean.class);
						if (checkPhoneMailBean != null && "success".equals(checkPhoneMailBean.getCode())) {
							ToastFactory.getToast(activity, "手机修改成功").show();
							intent.putExtra("phone", registerNum);
							// The new phone is stored locally only on success.
							SharePreferences.setPhone(activity, "phone", registerNum);
							
						}else {
							ToastFactory.getToast(activity, "手机修改不成功").show();
							intent.putExtra("phone", "");
						}
						// As with mail, refusal still returns RESULT_OK, with an empty "phone"
						// extra.
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
	
					@Override
					public void getFailContent(String content) {
						// A failed request only logs, leaving the activity open with no result
						// set.
						Log.e("用户信息----", content);
	
					}
				});
			}
			
		}
	}

}
