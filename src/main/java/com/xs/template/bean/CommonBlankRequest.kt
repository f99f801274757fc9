package com.xs.template.bean

/** A body or reply without fields. */
class CommonBlankRequest
