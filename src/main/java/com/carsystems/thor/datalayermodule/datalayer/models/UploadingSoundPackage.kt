package com.carsystems.thor.datalayermodule.datalayer.models

import java.io.Serializable

/**
 * A sound package on its way to the Thor device; it travels as an intent extra too.
 */
data class UploadingSoundPackage(val name: String?, val progress: Int) : Serializable
