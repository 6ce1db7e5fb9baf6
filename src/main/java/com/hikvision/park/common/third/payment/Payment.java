package com.hikvision.park.common.third.payment;

/**
 * 第三方支付
 *
 */
public interface Payment {

    /**
     * 检查支付环境
     *
     * @return 256=可支付 768=支付应用未安装 1024=支付应用版本过低
     */
    int checkPayEnvironment();

    /**
     * 发起支付, 结果以 what=100 的消息交给 PaymentManager (arg1: 1=成功 2=处理中 -1=失败 3=取消)
     *
     * @param params 服务端返回的支付参数
     */
    void pay(String params);
}
