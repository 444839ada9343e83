package com.brivovex.sdk.union.ui;

/**
 * 绑定手机页面（容器保留的页面类型，当前没有内容）
 */
public class BindPhoneFragment extends BaseFragment {
}
