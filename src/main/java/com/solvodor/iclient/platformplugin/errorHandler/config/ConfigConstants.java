/*
 * Names of the tags, attributes, keywords and marker characters used when reading errorHandler.xml
 * and expanding handle statements.
 */
package com.solvodor.iclient.platformplugin.errorHandler.config;

public class ConfigConstants
{
  /**
   * '%' opens a %n parameter reference in PluginExecuter.
   */
  public static final char M_VAR = '$', M_PARAM = '%';

/**
 * config file tags
 */
  public static final String T_ROOT = "root",
          T_HANDLE = "handle",
          T_ERRCODE = "errorcode",
          T_DESCRIPTION = "description",
          T_VAR = "var";

  /**
   * config attributes
   */
  public static final String P_TYPE = "type",
          P_NAME = "name",
          P_FUNC = "func",
          P_VALUE = "value",
          P_CATEGORY = "category",
          P_LEVEL = "level";

  /**
   * key words
   */
  public static final String K_RETURN = "return";
  /**
   * Separates statements in a handle's text; words within a statement are split on spaces.
   */
  public static final char K_STATEMENT_END      = ',';
  /**
   * type value
   */
  public static final String K_LOG4   = "log4",
          K_PLUGIN = "plugin",
          K_SCRIPT = "script";
  /**
   * default and info key words
   */
  public static final String K_DEFAULT = "default";
  /**
   * Level used when a log4 handle has no level attribute.
   */
  public static final String K_INFO = "info";

  public static final String V_ERROR_CODE = "errcode";
  /**
   * Pool name used when the errorcode element has no variable attribute.
   */
  public static final String C_VARPOOL_PLUGIN_NAME = "variable";
}
