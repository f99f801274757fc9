package com.xs.wfm.ui.agent.small.map

/** The same for the suggestion list. */
class SuggestionScrollListener : RecyclerViewScrollListener()
