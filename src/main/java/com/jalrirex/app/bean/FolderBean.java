package com.jalrirex.app.bean;

/**
 * 新建文件夹
 */
public class FolderBean extends BaseBean {
}
