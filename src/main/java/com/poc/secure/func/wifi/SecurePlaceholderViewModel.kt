/*
 * An empty ViewModel that holds no state and has no behaviour.
 */
package com.poc.secure.func.wifi

import androidx.lifecycle.ViewModel

class SecurePlaceholderViewModel : ViewModel() {}
