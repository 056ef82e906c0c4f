/*
 * Describes one home-page advertisement slot: display text, image address and size, a position,
 * click-through settings with price and phone parameters, a version string, and sharing options.
 * It is a serializable holder with no logic. Sharing is on and current-page sharing off by
 * default, and every other field starts null.
 */
package com.weldelix.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

public class HomePageAdcolumnBean implements Serializable {
    /**
     * A fixed version id keeps earlier serialized instances loadable after compatible changes;
     * changing it breaks that.
     */
    private static final long serialVersionUID = 1L;
    private String cityName;// 城市
    private String ddesc;// 描述信息
    private String imageResolution;// 图片尺寸
    private String position;//首页位置
    private String title;// 标题
    private String url;// 图片地址
    private String type;//页面类型
    private String link;//点击跳转链接
    private String isNeedLogin;//点击跳转链接是否需要登陆
    private String linkType;//点击链接跳转后显示类型
    private String price;//点击链接参数 价格
    private String needPhone;//点击链接参数 手机号
    /**
     * versionCode is stored as a String, so any numeric comparison against an app version must
     * parse it first.
     */
    private String versionCode;
    private String shareTitle;//分享的标题
    /**
     * Set only through setBitmap; this class never derives it from url.
     */
    private Bitmap bitmap;
    /**
     * Defaults to true, so an ad supports sharing unless a caller turns it off with
     * setSupportShare(false).
     */
    private boolean isSupportShare = true;
    /**
     * Defaults to false and is independent of isSupportShare; nothing here stops the two flags
     * from being set in any combination.
     */
    private boolean isShareWebViewCurrentPage = false;

    public String getCityName() {
        return cityName;
    }

    public String getDdesc() {
        return ddesc;
    }

    public String getImageResolution() {
        return imageResolution;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPosition() {
        return position;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }

    public String getNeedPhone() {
        return needPhone;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDdesc(String ddesc) {
        this.ddesc = ddesc;
    }

    public void setImageResolution(String imageResolution) {
        this.imageResolution = imageResolution;
    }

    public void setIsNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setNeedPhone(String needPhone) {
        this.needPhone = needPhone;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSupportShare() {
        return isSupportShare;
    }

    /**
     * The parameter name differs from the field, so the plain assignment needs no this qualifier.
     */
    public void setSupportShare(boolean supportShare) {
        isSupportShare = supportShare;
    }

    public boolean isShareWebViewCurrentPage() {
        return isShareWebViewCurrentPage;
    }

    public void setShareWebViewCurrentPage(boolean shareWebViewCurrentPage) {
        isShareWebViewCurrentPage = shareWebViewCurrentPage;
    }
}
