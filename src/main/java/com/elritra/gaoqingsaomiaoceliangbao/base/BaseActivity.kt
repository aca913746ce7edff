package com.elritra.gaoqingsaomiaoceliangbao.base

import androidx.fragment.app.FragmentActivity

/**
 * Base Activity scaffold.
 */
abstract class BaseActivity : FragmentActivity()
