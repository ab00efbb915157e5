/*
 * FileProvider subclass that adds nothing and inherits all URI-sharing behaviour unchanged.
 */
package net.valterio.elife.utils;

import androidx.core.content.FileProvider;

public class BGAPhotoFileProvider extends FileProvider {
}
