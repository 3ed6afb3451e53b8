package com.obnotra.dermapen.ble
