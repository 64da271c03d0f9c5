/*
 * Carries a LoginBean as data plus an int packsell value on top of BaseBean's fields; packsell is
 * 0 until set, and neither setter checks what it is given.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.LoginBean;

public class LoginPackage extends BaseBean {


    private LoginBean data;

    private int packsell;

    public LoginBean getData() {
        return data;
    }

    public void setData(LoginBean data) {
        this.data = data;
    }

    public int getPacksell() {
        return packsell;
    }

    public void setPacksell(int packsell) {
        this.packsell = packsell;
    }
}
