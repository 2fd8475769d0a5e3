/*
 * Writes RoutesFragment's package-private userStore and api fields directly; both must be set
 * before onViewCreated, which subscribes to userStore and loads routes through api.
 */
package app.routes;

import account.UserStore;

import data.RouteRepository;

/**
 * Sets the injected dependencies of {@link RoutesFragment}.
 */
public abstract class RoutesFragmentInjector {
  public static void injectUserStore(RoutesFragment fragment, UserStore userStore) {
    fragment.userStore = userStore;
  }

  public static void injectApi(RoutesFragment fragment, RouteRepository api) {
    fragment.api = api;
  }
}
