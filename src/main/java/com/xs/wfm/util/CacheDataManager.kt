package com.xs.wfm.util

typealias CacheDataManager = com.xs.wfm.util.webviewUtil.CacheUtils
