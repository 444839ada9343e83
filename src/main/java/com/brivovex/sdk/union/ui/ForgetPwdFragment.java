package com.brivovex.sdk.union.ui;

/**
 * 忘记密码页面（容器保留的页面类型，当前没有内容）
 */
public class ForgetPwdFragment extends BaseFragment {
}
