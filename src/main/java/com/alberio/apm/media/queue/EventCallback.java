package com.alberio.apm.media.queue;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Callback that receives a piece of event data.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public interface EventCallback {
  /**
   * The data is typed Object, so implementations cast it to the type they expect.
   */
  void accept(Object data);
}
