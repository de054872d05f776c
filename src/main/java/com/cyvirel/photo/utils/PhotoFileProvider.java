package com.cyvirel.photo.utils;

import androidx.core.content.FileProvider;

/**
 * Hands the camera content URIs for photo files (authority PhotoUtils.getFileProviderAuthority);
 * a class of its own so the app's other FileProviders keep theirs.
 */
public class PhotoFileProvider extends FileProvider {
}
