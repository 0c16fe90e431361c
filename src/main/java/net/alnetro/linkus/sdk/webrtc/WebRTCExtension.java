/*
 * Carries string properties in a Smack packet extension named webrtc. setValue stores them, and
 * toXML writes each one as a child element whose tag is the key and whose text is the XML-escaped
 * value, in HashMap iteration order. The map is created on the first setValue, so an extension
 * with no values serializes to an empty webrtc element.
 */
package net.alnetro.linkus.sdk.webrtc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public final class WebRTCExtension
  implements PacketExtension
{
  private Map<String, String> properties;

  @Override
  public final String getElementName()
  {
    return "webrtc";
  }

  @Override
  public final String getNamespace()
  {
    return "http://webrtc.org/xmpp";
  }

  @Override
  public final String toXML()
  {
    // Each value is read with getValue after the key snapshot is taken, so a value changed in
    // between is written with its newer content.
    StringBuffer buffer = new StringBuffer();
    buffer.append("<webrtc").append(" xmlns=\"http://webrtc.org/xmpp").append("\">");
    Iterator<String> iterator = keys();
    while (iterator.hasNext())
    {
      String key = iterator.next();
      String value = getValue(key);
      // Example: property "sdp" with "a<b" becomes "<sdp>a&lt;b</sdp>".
      buffer.append("<").append(key).append(">").append(StringUtils.escapeForXML(value)).append("</").append(key).append(">");
    }
    buffer.append("</webrtc").append(">");
    return buffer.toString();
  }

  // Iterates over a snapshot of the keys
  private synchronized Iterator<String> keys()
  {
    if (this.properties == null)
      return Collections.<String>emptyList().iterator();
    // The copy is made while holding the lock, so toXML can iterate without the lock while
    // setValue changes the map.
    return Collections.unmodifiableMap(new HashMap<>(this.properties)).keySet().iterator();
  }

  public final synchronized String getValue(String name)
  {
    if (this.properties == null)
      return null;
    return this.properties.get(name);
  }

  public final synchronized void setValue(String name, String value)
  {
    if (this.properties == null)
      this.properties = new HashMap<>();
    this.properties.put(name, value);
  }
}
