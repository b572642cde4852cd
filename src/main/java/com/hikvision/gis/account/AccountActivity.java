/*
 * Shows the account screen: the current user name and an entry for changing the password. Both
 * come from a MoreControl built from the global application. Tapping the entry opens the
 * verification screen when a login token exists, otherwise the change-password screen directly.
 */
package com.hikvision.gis.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.login.VerActivity;
import com.hikvision.gis.login.control.LoginPanel;
import com.hikvision.gis.more.control.MoreControl;

/**
 * 账号界面
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	private MoreControl accountInfo;

	private TextView accountText;
	private RelativeLayout passwordChangeLayout;
	private ImageButton backButton;

	private final String tag = "AccountActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// Must run before setUpView, which reads accountInfo to fill in the name and password
		// option.
		initAccount();
		setUpView();
	}

	/**
	 * 初始化账号信息获取工具
	 */
	private void initAccount() {
		GlobalApplication app = GlobalApplication.getInstance();
		accountInfo = new MoreControl(this, app);
	}

	/**
	 * 设置界面的控件
	 */
	private void setUpView() {
		accountText = (TextView) findViewById(R.id.account_text);
		passwordChangeLayout = (RelativeLayout) findViewById(R.id.password_change_layout);
		backButton = (ImageButton) findViewById(R.id.account_back_btn);
		// If any view is missing, no click listeners are attached and nothing is filled in.
		if (null == accountText || null == passwordChangeLayout
				|| null == backButton) {
			Logger.error(tag, "setUpView,param error,some view not exist.");
			return;
		}
		// Listeners are attached before the accountInfo check, so the back button still works when
		// account data is missing.
		passwordChangeLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		if (null == accountInfo) {
			Logger.error(tag, "setUpView,param error");
			return;
		}
		String userName = accountInfo.getUserName();
		// A null name leaves the layout's own text in place.
		if (null != userName) {
			accountText.setText(userName);
		}
		boolean change = accountInfo.isPasswordChangeSupported();
		// The password entry is hidden when the account does not support changing it.
		if (!change) {
			passwordChangeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 密码修改
		case R.id.password_change_layout:
			openPasswordChange();
			break;
		case R.id.account_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开密码修改对应的界面，有 token 时先进入验证界面
	 */
	private void openPasswordChange() {
		Class<?> targetClass;
		// A null or empty token skips verification and goes straight to ChangePasswordActivity.
		if (null != LoginPanel.token && !"".equals(LoginPanel.token)) {
			targetClass = VerActivity.class;
		} else {
			targetClass = ChangePasswordActivity.class;
		}
		Intent intent = new Intent(AccountActivity.this, targetClass);
		// Both target screens get the same flag, marking the launch as a password change.
		intent.putExtra("changepwd", true);
		startActivity(intent);
	}

}
