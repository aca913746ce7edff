package com.elritra.gaoqingsaomiaoceliangbao.base

import androidx.fragment.app.Fragment

/**
 * Base Fragment scaffold.
 */
abstract class BaseFragment : Fragment()
