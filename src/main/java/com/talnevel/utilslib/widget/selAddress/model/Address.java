package com.talnevel.utilslib.widget.selAddress.model;

import java.io.Serializable;

/**
 * @description: 地区选择的一级地区
 */
public class Address implements Serializable {
}
