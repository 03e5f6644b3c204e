package com.bratano.veridoc.ui.verification

/**
 * These keys are private to this file, so they never clash with OccupationFragment's same-named
 * keys.
 */
private const val ARG_PARAM1 = "param1"
private const val IS_PASSPORT = "isPassport"
private const val ARG_PARAM3 = "param3"
