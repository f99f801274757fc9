/*
 * These aliases let template-package code use the share types from com.xs.wfm.ui.share.
 */
package com.xs.template.widget.share

typealias QQShareManager = com.xs.wfm.ui.share.QQShareManager

typealias SharePlatform = com.xs.wfm.ui.share.SharePlatform
