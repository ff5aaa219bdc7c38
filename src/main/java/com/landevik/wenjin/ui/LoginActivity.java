package com.landevik.wenjin.ui;

/** Only named as an intent target by the screens here. */
public class LoginActivity extends BaseActivity
{
}
