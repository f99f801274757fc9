package com.xs.wfm.ui.code

/** The scanner started on Android 6 and later; it takes no "scan_config" and reads every kind of code. */
class ScanCodeHmsActivity : ScanCodeActivity()
