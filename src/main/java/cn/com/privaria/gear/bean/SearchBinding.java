/*
 * One search result per device serial: the holder's nickname, and whether the device can still be
 * bound.
 */
package cn.com.privaria.gear.bean;

public class SearchBinding {

    public String sn;

    public String nickname;

    public boolean bindingEnable;

    public SearchBinding(String sn, String nickname, boolean bindingEnable) {
        this.sn = sn;
        this.nickname = nickname;
        this.bindingEnable = bindingEnable;
    }
}
