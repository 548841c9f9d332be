/*
 * Maps each diffuser colour to its parameter value and to a label key built from that value; for
 * example, RED gives value "red" and label "cfgparam.lightcolor.red".
 */
package com.dorlelia.haf.zwave.node.dorlelia;

/** Light colours of the diffuser, as offered by its "lightcolor" parameter. */
enum LightColor {
  BLACK("black"), RED("red"), GREEN("green"), BLUE("blue"), CYAN("cyan"), MAGENTA("magenta"), YELLOW("yellow"), WHITE("white");

  final String label;
  final String value;

  LightColor(String value) {
    this.label = "cfgparam.lightcolor." + value;
    this.value = value;
  }
}
