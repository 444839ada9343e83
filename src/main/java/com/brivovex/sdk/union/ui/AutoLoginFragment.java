package com.brivovex.sdk.union.ui;

/**
 * 自动登录页面（容器保留的页面类型，当前没有内容）
 */
public class AutoLoginFragment extends BaseFragment {
}
