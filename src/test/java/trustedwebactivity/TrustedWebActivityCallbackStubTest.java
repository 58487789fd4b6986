/*
 * Checks that transaction code 2, carrying the interface token, a string and an int, runs
 * onExtraCallback once and writes a reply that holds no exception.
 */
package trustedwebactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrustedWebActivityCallbackStubTest {
	@Test
	public void extraCallbackRunsAndAnswersTheSender() {
		int[] calls = { 0 };
		TrustedWebActivityCallbackStub stub = new TrustedWebActivityCallbackStub() {
			@Override
			public void onExtraCallback() {
				calls[0]++;
			}
		};
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(TrustedWebCallback.descriptor);
		data.writeString("onEvent");
		data.writeInt(0);
		// Rewinds the parcel so onTransact reads from the start, token first.
		data.setDataPosition(0);
		assertTrue(stub.onTransact(2, data, reply, 0));
		reply.setDataPosition(0);
		reply.readException();
		assertEquals(1, calls[0]);
	}
}
