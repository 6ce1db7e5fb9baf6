/*
 * Declares the single callback the presenter uses to hand loaded customer service info to the
 * screen.
 */
package com.hikvision.park.customerservice;

import com.cloud.api.bean.CustomerServiceInfo;

public class CustomerServiceContract {

    interface View {

        void showCustomerServiceInfo(CustomerServiceInfo info);
    }
}
