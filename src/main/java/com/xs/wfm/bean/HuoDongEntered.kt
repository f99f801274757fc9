package com.xs.wfm.bean

/**
 * EventBus event: the user joined an activity, so activity lists reload.
 */
class HuoDongEntered
