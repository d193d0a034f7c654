package com.solnono.android.net.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 基本类型
 * 方便 json 解析及储存预留方法
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public interface Entity extends Serializable {
}
