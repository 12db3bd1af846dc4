package com.evrario.mtms.utils

import java.lang.reflect.Constructor

/** Constructors looked up by reflection, by class name, so each is looked up once. */
val constructorCache = HashMap<String, Constructor<*>>()
