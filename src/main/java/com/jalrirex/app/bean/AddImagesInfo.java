package com.jalrirex.app.bean;

import java.io.Serializable;

/**
 * 底部图片的信息
 * 
 */
public class AddImagesInfo implements Serializable {
}
