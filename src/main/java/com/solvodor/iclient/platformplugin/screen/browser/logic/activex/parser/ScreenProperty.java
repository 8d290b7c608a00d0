package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser;

import java.util.Hashtable;

/**
 * The property container of screen
 */
public class ScreenProperty {

    private String screenName=  "SelfService";
    /**
     * Location and size are held as "x,y" and "w,h" text, for example "0,0" and "800,600", and are
     * not parsed here.
     */
    private String screenLocation= "0,0";
	private String screenSize="800,600";
	private String screenInitColor= "000000";
	private String screenInitImage="";
	private boolean screenClick= false;
	private boolean screenShowChronograph= false;
	private String screenInitUrl="";
	/**
	 * The default init timeout is 30000. WaitInputFunc falls back to it when a page's own timeout
	 * is 0.
	 */
	private int screenInitTimeout= 30000;
	private Hashtable screenItems= new Hashtable();

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenLocation() {
        return screenLocation;
    }

    public void setScreenLocation(String screenLocation) {
        this.screenLocation = screenLocation;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getScreenInitImage() {
        return screenInitImage;
    }

    public void setScreenInitImage(String screenInitImage) {
        this.screenInitImage = screenInitImage;
    }

    public String getScreenInitUrl() {
        return screenInitUrl;
    }

    public void setScreenInitUrl(String screenInitUrl) {
        this.screenInitUrl = screenInitUrl;
    }

    /**
	 * add page info to screen property
	 * 
	 * @param pageInfo
	 *            info of one page
	 */
	public void addPageProperty(PageInfo pageInfo) {
        // Pages are keyed by page name, so adding a page whose name is already present replaces
        // the earlier entry. A null page name makes Hashtable throw NullPointerException.
        screenItems.put(pageInfo.getPageName(), pageInfo);
    }

	/**
	 * get page info from screen property according to page id
	 * 
	 * @param pageName
	 *            id of page
	 * @return the page with the specified id
	 */
	public PageInfo getPageProperty(String pageName) {
        // Hashtable.get throws on a null key, so pageName must not be null. An unknown name
        // returns null.
        return (PageInfo) screenItems.get(pageName);
    }

	/**
	 * return the page hashtable of the screen
	 * 
	 * @return items of a screen in a hashtable
	 */
	public Hashtable getScreenItems() {
        // This returns the live table, not a copy, so changes made by callers show up in this
        // screen.
        return screenItems;
    }

	/**
	 * get the page size of the screen
	 * 
	 * @return count of pages in this screen
	 */
	public int getScreenItemsSize() {
        return screenItems.size();
    }

    public String getScreenInitColor() {
        return screenInitColor;
    }

    public void setScreenInitColor(String screenInitColor) {
        this.screenInitColor = screenInitColor;
    }

    public int getScreenInitTimeout() {
        return screenInitTimeout;
    }

    public void setScreenInitTimeout(int screenInitTimeout) {
        this.screenInitTimeout = screenInitTimeout;
    }

    public boolean isScreenClick() {
        return screenClick;
    }

    public void setScreenClick(boolean screenClick) {
        this.screenClick = screenClick;
    }

    public boolean isScreenShowChronograph() {
        return screenShowChronograph;
    }

    public void setScreenShowChronograph(boolean screenShowChronograph) {
        this.screenShowChronograph = screenShowChronograph;
    }
}
