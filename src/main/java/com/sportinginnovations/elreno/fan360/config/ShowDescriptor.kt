/*
 * A featured show: its name, image and click target.
 */
package com.sportinginnovations.elreno.fan360.config

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigableDescriptor

import elreno.util.ViewDescriptorUtils

data class ShowDescriptor(
        var showName: String? = null,
        var imageUrl: String? = null,
        var navigableDescriptor: NavigableDescriptor? = null
) {
    /**
     * Valid only with a non-empty name and a navigation whose type is set and whose value is
     * non-empty.
     */
    fun hasValidData() = !showName.isNullOrEmpty() && ViewDescriptorUtils.isValidNavigation(navigableDescriptor)
}
