package com.miravio.lib.nxdesign.album.controller

/**
 * The picker's album page (ImagePicker.AlbumFragment), as handed to AlbumOptions' camera entry
 * callback.
 */
interface AlbumController
