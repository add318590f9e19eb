package com.alibaba.module.android.core.servicebus.service;

/**
 * 服务管理器
 *
 */
public class ServiceManager {
    public final ServiceClassRegistry classRegistry = new ServiceClassRegistry();
    public final ServiceInstanceStore instanceStore = new ServiceInstanceStore();

    /**
     *  get singleton instance
     */
    public static ServiceManager getInstance() {
        return ServiceManagerHolder.get();
    }


    /**
     * get service by interface name, creating it from the registered class when no instance is stored
     * @param interfaceName interface name
     * @param <T>           service type
     * @return  service implements
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(String interfaceName) {
        // A stored instance always wins over the registered class, so an instance registered
        // directly is returned as is.
        Object instance = instanceStore.get(interfaceName);
        if (instance != null) {
            return (T) instance;
        }
        // The created object is cached, so later calls reuse it; what create returns for an
        // unregistered name is passed on and stored unchanged.
        Object created = classRegistry.create(interfaceName);
        instanceStore.put(interfaceName, created);
        return (T) created;
    }


    /**
     * register service by interface name and class type
     * @param interfaceName interface name
     * @param serviceClass  class type
     */
    public void registerService(String interfaceName, Class<?> serviceClass) {
        classRegistry.register(interfaceName, serviceClass);
    }

    /**
     * register service by interface name and instance
     * @param interfaceName interface name
     * @param serviceImpl   instance
     */
    public void registerService(String interfaceName, Object serviceImpl) {
        // Replaces any instance already stored or created under this name.
        instanceStore.put(interfaceName, serviceImpl);
    }


    /**
     * unregister class and instance
     * @param interfaceName interface name
     */
    public void unRegisterService(String interfaceName) {
        // Both the instance and the class are dropped, so a later getService cannot rebuild the
        // service from the class.
        instanceStore.remove(interfaceName);
        classRegistry.unregister(interfaceName);
    }

    public ServiceManager() {
    }

    /**
     * The instance is built when this holder class is first loaded, so the first getInstance call
     * creates it.
     */
    public static class ServiceManagerHolder {
        public static final ServiceManager INSTANCE = new ServiceManager();
        public static ServiceManager get() {
            return ServiceManagerHolder.INSTANCE;
        }
    }

}
